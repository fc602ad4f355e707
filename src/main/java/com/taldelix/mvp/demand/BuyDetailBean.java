/*
 * Holds one purchase-demand record read from a JSON object. The constructor copies twelve keys
 * into public string fields of the same names. Every value stays a string, so numbers such as num
 * are kept as text.
 */
package com.taldelix.mvp.demand;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class BuyDetailBean extends BaseBean {
    public String goods_name;
    public String uid;
    public String goods_attr_name;
    public String num;
    public String origin_area;
    public String contacts;
    public String mobile;
    public String details;
    public String create_time;
    public String status;
    public String tender_status;
    public String auth;

    /**
     * optString returns an empty string for a missing key, so a partial object gives blank fields
     * instead of throwing. Example: without "auth", auth becomes "".
     */
    public BuyDetailBean(JSONObject json) {
        goods_name = json.optString("goods_name");
        uid = json.optString("uid");
        goods_attr_name = json.optString("goods_attr_name");
        num = json.optString("num");
        origin_area = json.optString("origin_area");
        contacts = json.optString("contacts");
        mobile = json.optString("mobile");
        details = json.optString("details");
        create_time = json.optString("create_time");
        status = json.optString("status");
        tender_status = json.optString("tender_status");
        auth = json.optString("auth");
    }
}
