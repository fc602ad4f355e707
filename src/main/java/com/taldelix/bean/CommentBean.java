/*
 * Holds one comment entry copied from a JSON object. Ten keys are read by name into same-named
 * public strings; optString turns numbers into text and absent keys into empty strings.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class CommentBean extends BaseBean{
    public String id;// "4",
    public String send_id;// "11",
    public String send_name;// "用户名",
    public String create_time;// "2017-08-01",
    public String content;// "课程内容，课程内容",
    public String market_id;// "1",
    public String head_pic;
    public String title;// "市场供求标题1",
    public String author;// "1 20",
    public String total_comment;// "0"

    /**
     * No key is required, so a partial object still yields a bean rather than an exception.
     */
    public CommentBean(JSONObject object) {
        this.id = object.optString("id");
        this.send_id = object.optString("send_id");
        this.send_name = object.optString("send_name");
        this.create_time = object.optString("create_time");
        this.content = object.optString("content");
        this.market_id = object.optString("market_id");
        this.head_pic = object.optString("head_pic");
        this.title = object.optString("title");
        this.author = object.optString("author");
        this.total_comment = object.optString("total_comment");
    }
}
