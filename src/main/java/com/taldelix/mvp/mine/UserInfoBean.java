/*
 * Parses the user profile from JSON, taking top-level fields with optString and the review details
 * from a nested auth object.
 */
package com.taldelix.mvp.mine;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBean {

    public String sign;
    public String realname;//用户昵称
    public String head_pic; //头像
    public String mobile; //手机号码
    public String fcount; //赏金
    public String bcount; //求购
    public String ccount; //收藏
    public String version_num; //版本号
    public String auth;//认证 1 审核中 2 已认证 0未认证
    public String business;//业务
    public String remark;//审核
    public String companyName;//公司

    public UserInfoBean(JSONObject object) {
        sign = object.optString("sign");
        realname = object.optString("realname");
        head_pic = object.optString("head_pic");
        version_num = object.optString("version");
        // The version number is read from the key "version", not "version_num".
        mobile = object.optString("mobile");
        fcount = object.optString("fcount");
        bcount = object.optString("bcount");
        ccount = object.optString("ccount");

        // getJSONObject throws when auth is missing or not an object; the first call then fails,
        // so all four review fields stay null and only the stack trace is printed.
        try {
            auth = object.getJSONObject("auth").optString("auth");
            business = object.getJSONObject("auth").optString("business");
            remark = object.getJSONObject("auth").optString("remark");
            companyName = object.getJSONObject("auth").optString("companyName");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
