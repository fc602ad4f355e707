/*
 * Copies money, reward_name and create_time from a JSON object. create_time is stored as given,
 * with no date formatting applied here.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class RewardMeBean extends BaseBean {
    public String money;// "3.00",
    public String reward_name;// "User 11",
    public String create_time;// "刚刚"

    public RewardMeBean(JSONObject object) {
        this.money = object.optString("money");
        this.reward_name = object.optString("reward_name");
        this.create_time = object.optString("create_time");
    }
}
