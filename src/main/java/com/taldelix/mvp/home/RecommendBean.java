/*
 * Reads nine string fields of a recommended goods entry from one JSON object, as built for each
 * element of the recommend response's data array and shown by RecommendAdapter. optString yields
 * an empty string for absent keys, so the adapter's price check never sees null.
 */
package com.taldelix.mvp.home;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class RecommendBean extends BaseBean {

    public String id;
    public String goods_name;
    public String goods_attr_name;
    public String price;
    public String standard;
    public String origin_area;
    public String supply_area;
    public String unit;
    public String type;

    public RecommendBean(JSONObject object) {
        this.id = object.optString("id");
        this.goods_name = object.optString("goods_name");
        this.goods_attr_name = object.optString("goods_attr_name");
        this.price = object.optString("price");
        this.standard = object.optString("standard");
        this.origin_area = object.optString("origin_area");
        this.supply_area = object.optString("supply_area");
        this.unit = object.optString("unit");
        this.type = object.optString("type");
    }
}
