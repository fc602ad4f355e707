/*
 * Holds one testing entry parsed from a JSONObject with optString, so each of its four fields is
 * an empty string when its key is absent.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class TestingListBean extends BaseBean {
    public String id;
    public String content;
    public String agency_name;
    public String address;

    public TestingListBean(JSONObject json) {
        id = json.optString("id");
        content = json.optString("content");
        agency_name = json.optString("agency_name");
        address = json.optString("address");
    }
}
