/*
 * Holds one delivery entry read from a JSON object. Each field is taken with optString, so a
 * missing key becomes an empty string rather than null or an exception.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class FindDeliveryBean extends BaseBean {
    public String id;
    public String begin;
    public String end;
    public String type;
    public String view;

    public FindDeliveryBean(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.begin = jsonObject.optString("begin");
        this.end = jsonObject.optString("end");
        this.type = jsonObject.optString("type");
        this.view = jsonObject.optString("view");
    }
}
