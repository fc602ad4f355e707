/*
 * Copies a reward record's market_id, money, title and create_time from a JSON object. money stays
 * as text, such as 4.00, and absent keys become empty strings.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class MyRewardBean extends BaseBean {
    public String market_id;// "2",
    public String money;// "4.00",
    public String title;// "五块钱的蒜",
    public String create_time;// "1502187838"

    public MyRewardBean(JSONObject object) {
        this.market_id = object.optString("market_id");
        this.money = object.optString("money");
        this.title = object.optString("title");
        this.create_time = object.optString("create_time");
    }
}
