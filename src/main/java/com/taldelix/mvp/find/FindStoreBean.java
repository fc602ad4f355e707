/*
 * Holds one store entry read from a JSONObject, with one public String field per JSON key of the
 * same name.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class FindStoreBean extends BaseBean {
    public String id;
    public String type;
    public String size;
    public String address;
    public String thumb;
    public String view;

    public FindStoreBean(JSONObject json) {
        // optString yields an empty string for a missing key, so no field is left null.
        id = json.optString("id");
        type = json.optString("type");
        size = json.optString("size");
        address = json.optString("address");
        thumb = json.optString("thumb");
        view = json.optString("view");
    }
}
