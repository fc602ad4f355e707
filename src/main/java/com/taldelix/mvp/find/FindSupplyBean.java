/*
 * Parses one supply entry from a JSONObject into eight public String fields, each taken from the
 * JSON key of the same name.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class FindSupplyBean extends BaseBean {
    public String id;
    public String gn;
    public String an;
    public String standard;
    public String s_area;
    public String price;
    public String thumb;
    public String view;

    public FindSupplyBean(JSONObject json) {
        // Missing keys become empty strings through optString, which FindSupplyAdapter then shows
        // as blank text.
        id = json.optString("id");
        gn = json.optString("gn");
        an = json.optString("an");
        standard = json.optString("standard");
        s_area = json.optString("s_area");
        price = json.optString("price");
        thumb = json.optString("thumb");
        view = json.optString("view");
    }
}
