/*
 * Holds one of the user's market posts, copied field by field from a JSON object into same-named
 * strings. The keys it reads match those of one entry in the sample response's data array, so a
 * bean is built per entry. The response's top-level total_reward, msg and statusCode are not read
 * here.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * {"data":[{"id":"2","title":"五块钱的蒜","description":"发发发","thumb":"","author":"搜索","create_time":"1502188589","status":"2","market_id":"2","view":"1","total_reward":"5.00","total_comment":"0","descriptions":"期待您的询问,勿做无谓的"}],
 * "total_reward":"5.00","msg":"请求成功","statusCode":20000}
 */

public class MyMarketBean extends BaseBean {
    /**
     * data : [{"id":"2","title":"五块钱的蒜","description":"发发发","thumb":"","author":"搜索","create_time":"1502188589","status":"2","market_id":"2","view":"1","total_reward":"5.00","total_comment":"0","descriptions":"期待您的询问,勿做无谓的"}]
     * total_reward : 5.00
     * msg : 请求成功
     * statusCode : 20000
     */

    public String id;
    public String title;
    public String description;// "发发发",
    public String thumb;// "",
    public String author;// "搜索",
    public String create_time;// "1502188589",
    public String status;// "2",
    public String market_id;// "2",
    public String view;// "1",
    public String total_reward;// "5.00",
    public String total_comment;// "0",
    public String descriptions;// "期待您的询问,勿做无谓的"

    /**
     * Every value stays a string, including amounts such as total_reward. An absent key gives an
     * empty string, which is the same value the sample shows for thumb, so a missing key and an
     * empty one look alike here.
     */
    public MyMarketBean(JSONObject object) {
        this.id = object.optString("id");
        this.title = object.optString("title");
        this.description = object.optString("description");
        this.thumb = object.optString("thumb");
        this.author = object.optString("author");
        this.create_time = object.optString("create_time");
        this.status = object.optString("status");
        this.market_id = object.optString("market_id");
        this.view = object.optString("view");
        this.total_reward = object.optString("total_reward");
        this.total_comment = object.optString("total_comment");
        this.descriptions = object.optString("descriptions");
    }
}
