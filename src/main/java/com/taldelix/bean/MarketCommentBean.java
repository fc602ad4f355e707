/*
 * Copies five keys of a comment reply from a JSON object into same-named strings, including both
 * send_name and get_send_name. Absent keys give empty strings.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class MarketCommentBean extends BaseBean {
    public String id;
    public String send_id;
    public String send_name;// "User 139",
    public String get_send_name;// "User 141",
    public String content;// "啊啊啊啊啊啊啊啊啊啊啊啊"

    public MarketCommentBean(JSONObject object) {
        this.id = object.optString("id");
        this.send_id = object.optString("send_id");
        this.send_name = object.optString("send_name");
        this.get_send_name = object.optString("get_send_name");
        this.content = object.optString("content");
    }
}
