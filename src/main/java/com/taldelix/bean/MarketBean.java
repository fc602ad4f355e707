/*
 * Builds a market post from a JSON object. Scalar keys become public strings, with descrip stored
 * as content. The thumbs array fills the pic list with one entry per element.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBean extends BaseBean {
    public String id;// "1",
    public String title;// "市场供求标题1",
    public String content;// "详细描述详细描述...",
    /**
     * Initialised here so it is never null. It stays empty when thumbs is absent.
     */
    public List<String> pic = new ArrayList<>();//多张
    public String time;// "1501135120",
    public String view;// "0",
    public String head_pic;
    public String author;// "1 20",
    public String total_reward;// "2.00"
    public String total_comment;// "4"
    public String is_reward;// "1"

    public MarketBean(JSONObject object) {
        this.id = object.optString("id");
        this.title = object.optString("title");
        this.content = object.optString("descrip");
        this.time = object.optString("time");
        try {
            // getJSONArray throws when thumbs is missing or is not an array. The catch only prints
            // the trace, so the remaining fields are still read. Each element goes through
            // optString, so a number is stored as its text.
            JSONArray array = object.getJSONArray("thumbs");
            for (int x = 0; x < array.length(); x++) {
                pic.add(array.optString(x));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.view = object.optString("view");
        this.head_pic = object.optString("head_pic");
        this.author = object.optString("author");
        this.total_reward = object.optString("total_reward");
        this.total_comment = object.optString("total_comment");
        this.is_reward = object.optString("is_reward");
    }
}
