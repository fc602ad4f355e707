/*
 * Holds the summary of one supply listing, read from a JSON object and shown as one row by
 * OrderSupplyAdapter.
 */
package com.taldelix.mvp.myorders;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class SupplyMineBean extends BaseBean {

    public String id;
    public String gn;
    public String an;
    public String days;
    public String price;
    public String time;
    public String img;
    public String status;

    /**
     * Missing keys become empty strings, so the adapter's equals checks on img and status always
     * receive a string.
     */
    public SupplyMineBean(JSONObject object){
        this.id = object.optString("id");
        this.gn = object.optString("gn");
        this.an = object.optString("an");
        this.days = object.optString("days");
        this.price = object.optString("price");
        this.time  = object.optString("time");
        this.img= object.optString("img");
        this.status = object.optString("status");
    }
}
