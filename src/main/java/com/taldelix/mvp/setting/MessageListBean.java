package com.taldelix.mvp.setting;

import org.json.JSONObject;

public class MessageListBean {
    public String count;
    public String time;
    public String title;

    /**
     * optString turns missing keys into empty strings, so no field is null.
     */
    public MessageListBean(JSONObject object) {
        this.count=object.optString("count");
        this.time=object.optString("time");
        this.title=object.optString("title");
    }
}
