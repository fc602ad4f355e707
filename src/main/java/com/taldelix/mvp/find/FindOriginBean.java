/*
 * Holds one origin entry whose eight fields are each read with optString from a JSON object, so
 * missing keys become empty strings. FindOriginAdapter displays every field except id.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class FindOriginBean extends BaseBean {
    public String id;
    public String gn;
    public String an;
    public String standard;
    public String s_area;
    public String price;
    public String thumb;
    public String view;

    public FindOriginBean(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.gn = jsonObject.optString("gn");
        this.an = jsonObject.optString("an");
        this.standard = jsonObject.optString("standard");
        this.s_area = jsonObject.optString("s_area");
        this.price = jsonObject.optString("price");
        this.thumb = jsonObject.optString("thumb");
        this.view = jsonObject.optString("view");
    }
}
