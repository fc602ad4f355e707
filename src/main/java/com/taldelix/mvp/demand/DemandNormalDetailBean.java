/*
 * Holds the full detail of one ordinary demand. DemandNormalDetailPresenter builds it from the
 * "data" object of a detail response and hands it to the view through showDetail. The constructor
 * copies twenty-two keys into same-named public string fields. Numeric and flag values stay text,
 * so callers must parse them.
 */
package com.taldelix.mvp.demand;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class DemandNormalDetailBean extends BaseBean{
    public String id;
    public String uid;
    public String gid;
    public String gn;
    public String an;
    public String time;
    public String valid_days;
    public String days;
    public String price;
    public String num;
    public String unit;
    public String contacts;
    public String qq;
    public String standard;
    public String mobile;
    public String ticket;
    public String s_area;
    public String o_area;
    public String o_type;
    public String details;
    public String company_status;
    /**
     * Kept as the raw string the server sends, not converted to a boolean.
     */
    public String isCollected;

    /**
     * Each key is read with optString, so a missing key leaves its field as "" and nothing here
     * can throw for absent data.
     */
    public DemandNormalDetailBean(JSONObject json) {
        id = json.optString("id");
        uid = json.optString("uid");
        gid = json.optString("gid");
        gn = json.optString("gn");
        an = json.optString("an");
        time = json.optString("time");
        valid_days = json.optString("valid_days");
        days = json.optString("days");
        price = json.optString("price");
        num = json.optString("num");
        unit = json.optString("unit");
        contacts = json.optString("contacts");
        qq = json.optString("qq");
        standard = json.optString("standard");
        mobile = json.optString("mobile");
        ticket = json.optString("ticket");
        s_area = json.optString("s_area");
        o_area = json.optString("o_area");
        o_type = json.optString("o_type");
        details = json.optString("details");
        company_status = json.optString("company_status");
        isCollected = json.optString("isCollected");
    }
}
