/*
 * Copies four string fields out of one JSON object; optString yields an empty string for any
 * absent key, so no field is left null.
 */
package com.taldelix.mvp.home;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class NoticeBean extends BaseBean {

    public String content;
    public String addroid_id;
    public String access_android;
    public String tid;

    public NoticeBean(JSONObject object) {
        this.content = object.optString("content");
        this.addroid_id = object.optString("addroid_id");
        this.access_android = object.optString("access_android");
        this.tid = object.optString("tid");
    }
}
