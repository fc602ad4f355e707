/*
 * Holds one demand record for editing, copied field by field from a JSON object by the
 * constructor. Every field is a public String read under the key of the same name.
 */
package com.taldelix.mvp.myorders;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 求购编辑
 */
public class DemandEditBean extends BaseBean {

    /**
     * The constructor dereferences the object straight away, so the caller must pass a non-null
     * one.
     */
    public String id;
    public String uid;
    public String cid;
    public String cn;
    public String gid;
    public String gn;
    public String an;
    public String aid;
    public String time;
    /**
     * valid_days and days are read from two separate keys and kept apart.
     */
    public String valid_days;
    public String days;
    public String price;
    public String num;
    public String unit;
    public String contacts;
    public String qq;
    public String standard;
    public String mobile;
    public String ticket;
    public String s_area;
    public String o_area;
    public String o_type;
    public String details;
    public String company_status;
    public String pjid;
    public String zlid;

    /**
     * optString never yields null, so a field whose key is absent ends up as an empty string. A
     * numeric JSON value such as a price of 12.5 is stored as its text, "12.5".
     */
    public DemandEditBean(JSONObject object) {

        this.id  = object.optString("id");
        this.uid = object.optString("uid");
        this.cid = object.optString("cid");
        this.cn  = object.optString("cn");
        this.gid = object.optString("gid");
        this.gn  = object.optString("gn");
        this.an  = object.optString("an");
        this.aid = object.optString("aid");
        this.time = object.optString("time");
        this.valid_days = object.optString("valid_days");
        this.days = object.optString("days");
        this.price = object.optString("price");
        this.num = object.optString("num");
        this.unit = object.optString("unit");
        this.contacts = object.optString("contacts");
        this.qq = object.optString("qq");
        this.standard = object.optString("standard");
        this.mobile = object.optString("mobile");
        this.ticket = object.optString("ticket");
        this.s_area = object.optString("s_area");
        this.o_area = object.optString("o_area");
        this.o_type = object.optString("o_type");
        this.details =object.optString("details");
        this.company_status = object.optString("company_status");
        this.pjid = object.optString("pjid");
        this.zlid = object.optString("zlid");

    }
}
