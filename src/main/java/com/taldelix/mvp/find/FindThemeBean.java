/*
 * Reads five string fields of a theme entry from a JSONObject, using optString so that missing
 * keys become empty strings rather than errors.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class FindThemeBean extends BaseBean {
    public String id;
    public String title_type;
    public String title_id;
    public String content;
    public String img;

    public FindThemeBean(JSONObject json) {
        id = json.optString("id");
        title_type = json.optString("title_type");
        title_id = json.optString("title_id");
        content = json.optString("content");
        img = json.optString("img");
    }
}
