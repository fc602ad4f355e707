/*
 * Holds one company record read from a JSON object, for the home list and the detail screen.
 * optString copies each field from the key of the same name.
 */
package com.taldelix.mvp.business;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class BusinessListBean extends BaseBean {

    public String comid; //企业ID
    public String id; //自增ID
    public String uid; //用户ID
    public String name; //公司名称
    public String address; //公司地址
    public String scope; //主营范围
    public String mobile; //联系电话
    public String enterprise; //法人
    public String logo; //LOGO

    public BusinessListBean(JSONObject jsonObject) {
        comid = jsonObject.optString("comid");
        id = jsonObject.optString("id");
        uid = jsonObject.optString("uid");
        name = jsonObject.optString("name");
        address = jsonObject.optString("address");
        scope = jsonObject.optString("scope");
        mobile = jsonObject.optString("mobile");
        enterprise = jsonObject.optString("enterprise");
        // The list adapter checks logo for the empty and "null" cases and then shows a bundled
        // image instead.
        logo = jsonObject.optString("logo");
    }
}
