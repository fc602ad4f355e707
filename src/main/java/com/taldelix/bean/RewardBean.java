/*
 * Copies a reward entry's reward_id, reward_name, money and head_pic from a JSON object into
 * same-named strings. Absent keys become empty strings.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class RewardBean extends BaseBean {
    public String reward_id;// "1",
    public String reward_name;// "User 139",
    public String money;// "1.00",
    public String head_pic;

    public RewardBean(JSONObject object) {
        this.reward_id = object.optString("reward_id");
        this.reward_name = object.optString("reward_name");
        this.money = object.optString("money");
        this.head_pic = object.optString("head_pic");
    }
}
