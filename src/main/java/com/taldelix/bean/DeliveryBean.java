/*
 * Copies a delivery listing from a JSON object into public strings. Values are kept as text, and
 * absent keys become empty strings.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class DeliveryBean extends BaseBean{
    public String id;// "2",
    public String user_id;// "12",
    public String begin;// "六安",
    public String end;// "合肥",
    public String type;// "派送",
    public String desc;// "送货描述",
    public String contacts;// "张三",
    public String mobile;
    public String time;// "1565464646",
    public String company_name;// "测试用户名"

    public DeliveryBean(JSONObject object) {
        this.id = object.optString("id");
        this.user_id = object.optString("user_id");
        this.begin = object.optString("begin");
        this.end = object.optString("end");
        this.type = object.optString("type");
        this.desc = object.optString("desc");
        this.contacts = object.optString("contacts");
        this.mobile = object.optString("mobile");
        // The time field comes from the add_time key and is stored unformatted.
        this.time = object.optString("add_time");
        this.company_name = object.optString("company_name");
    }
}
