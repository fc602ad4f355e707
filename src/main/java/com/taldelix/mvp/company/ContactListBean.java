/*
 * Holds one contact record read from a JSONObject. Each field is a string copied with optString,
 * so a missing key leaves an empty string instead of throwing.
 */
package com.taldelix.mvp.company;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 联系人列表数据类
 */

public class ContactListBean extends BaseBean {

    public String id;// 联系人记录ID
    public String contacts;// 联系人
    public String mobile;// 手机
    public String qq;// QQ
    public String create_time;// 时间

    public ContactListBean(JSONObject object) {
        this.id = object.optString("id");
        this.contacts = object.optString("contacts");
        this.mobile = object.optString("mobile");
        this.qq = object.optString("qq");
        this.create_time = object.optString("create_time");
    }
}
