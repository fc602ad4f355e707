/*
 * Copies a recharge record's money, status and create_time from a JSON object. create_time is
 * stored exactly as read, with no formatting here.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class RechargeBean extends BaseBean {
    public String money;// "4.00",
    public String status;// "1",
    public String create_time;// "10月08日"

    public RechargeBean(JSONObject object) {
        this.money = object.optString("money");
        this.status = object.optString("status");
        this.create_time = object.optString("create_time");
    }
}
