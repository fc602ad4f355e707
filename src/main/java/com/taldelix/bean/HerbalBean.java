/*
 * Builds an item from a JSON object. descrip maps to content and thumb maps to pic, while id,
 * title and time keep their key names. Absent keys give empty strings.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class HerbalBean extends BaseBean {
    public String id;
    public String title;
    public String content;// "大家多去. ",
    public String time;// "1501152891",
    public String pic;

    public HerbalBean(JSONObject object) {
        this.id = object.optString("id");
        this.title = object.optString("title");
        this.content = object.optString("descrip");
        this.time = object.optString("time");
        this.pic = object.optString("thumb");
    }
}
