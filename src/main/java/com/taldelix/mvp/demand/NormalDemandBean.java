/*
 * Holds the short form of one demand shown as a list row. NormalDemandPresenter creates one per
 * element of the list response's "data" array, and NormalDemandAdapter displays it.
 */
package com.taldelix.mvp.demand;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 普通需求列表item
 */

public class NormalDemandBean extends BaseBean {
    public String id;
    public String gn;
    public String an;
    public String price;
    public String num;
    public String unit;
    public String o_area;
    public String contacts;
    public String mobile;
    public String days;

    /**
     * Missing keys become "" through optString. Fields are filled straight from the element, with
     * no checks.
     */
    public NormalDemandBean(JSONObject json) {
        id = json.optString("id");
        gn = json.optString("gn");
        an = json.optString("an");
        price = json.optString("price");
        num = json.optString("num");
        unit = json.optString("unit");
        o_area = json.optString("o_area");
        contacts = json.optString("contacts");
        mobile = json.optString("mobile");
        days = json.optString("days");
    }
}
