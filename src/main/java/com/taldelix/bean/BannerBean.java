/*
 * Reads img_url, link_url and title from a JSON object into public strings. A missing key becomes
 * an empty string.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class BannerBean extends BaseBean {
    public String img_url;
    public String link_url;
    public String title;

    public BannerBean(JSONObject object) {
        this.img_url = object.optString("img_url");
        this.link_url = object.optString("link_url");
        this.title = object.optString("title");
    }
}
