/*
 * Holds the summary of one origin listing, read from a JSON object and shown as one row by
 * OrderOriginAdapter.
 */
package com.taldelix.mvp.myorders;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 原产地
 */


public class OriginMineBean extends BaseBean {

    public String id;
    public String gn;
    public String an;
    public String price;
    public String o_area;
    public String time;
    public String img;

    public OriginMineBean(JSONObject object){
        this.id = object.optString("id");
        this.gn = object.optString("gn");
        this.an = object.optString("an");
        this.price = object.optString("price");
        this.o_area = object.optString("o_area");
        this.time  = object.optString("time");
        // img is a single string here. When the key is absent it is empty, which the adapter
        // treats as having no picture.
        this.img= object.optString("img");

    }
}
