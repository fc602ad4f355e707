/*
 * Copies a business record's fields from a JSON object into public strings. Each missing key
 * leaves an empty string.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class BusinessBean extends BaseBean {
    public String id;// "5",
    public String uid;// "20",
    public String name;// "测试店铺商家",
    public String address;// "详细地址详细地址",
    public String mobile;
    public String logo;

    public BusinessBean(JSONObject object) {
        this.id = object.optString("id");
        // The uid field is read from the user_id key, not from a key named uid.
        this.uid = object.optString("user_id");
        this.name = object.optString("name");
        this.address = object.optString("address");
        this.mobile = object.optString("mobile");
        this.logo = object.optString("logo");
    }
}
