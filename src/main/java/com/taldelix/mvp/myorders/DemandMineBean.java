/*
 * Holds the summary of one demand listing, built from a JSON object and shown as one row by
 * DemandAdapter.
 */
package com.taldelix.mvp.myorders;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class DemandMineBean extends BaseBean {

    public String id;
    public String gn;
    public String an;
    public String price;
    public String days;
    public String valid_days;
    public String time;
    public String num;
    public String unit;
    public String status;

    /**
     * Absent keys become empty strings, so status is never null when DemandAdapter compares it.
     */
    public DemandMineBean(JSONObject object){
        this.id = object.optString("id");
        this.gn = object.optString("gn");
        this.an = object.optString("an");
        this.price = object.optString("price");
        this.days = object.optString("days");
        this.valid_days = object.optString("valid_days");
        this.time  = object.optString("time");
        this.num = object.optString("num");
        this.unit = object.optString("unit");
        this.status = object.optString("status");
    }
}
