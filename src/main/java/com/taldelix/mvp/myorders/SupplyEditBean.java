/*
 * Holds one supply record for editing, read key by key from a JSON object. Besides the string
 * fields, including catalogue and details, it gathers the entries of the img array into imgs in
 * order.
 */
package com.taldelix.mvp.myorders;

import com.taldelix.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 供应编辑界面
 */
public class SupplyEditBean extends BaseBean {

    public String id;
    public String uid;
    public String cid;
    public String cn;
    public String gid;
    public String gn;
    public String an;
    public String aid;
    public String time;
    public String days;
    public String valid_days;
    public String price;
    public String maxprice;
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
    public String catalogue;
    public String details;
    public String company_status;
    public String pjid;
    public String zlid;
    /**
     * Initialized at declaration, so it is empty rather than null when no images arrive.
     */
    public List<String> imgs = new ArrayList<>();


    /**
     * Requires a non-null object. Every optString call yields an empty string for an absent key,
     * and a number such as num 100 becomes the text "100".
     */
    public SupplyEditBean(JSONObject object) {

        this.id  = object.optString("id");
        this.uid = object.optString("uid");
        this.cid = object.optString("cid");
        this.cn  = object.optString("cn");
        this.gid = object.optString("gid");
        this.gn  = object.optString("gn");
        this.an  = object.optString("an");
        this.aid = object.optString("aid");
        this.time = object.optString("time");
        this.days = object.optString("days");
        // days and valid_days come from separate keys.
        this.valid_days = object.optString("valid_days");
        this.price = object.optString("price");
        this.maxprice = object.optString("maxprice");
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
        this.catalogue = object.optString("catalogue");
        this.details = object.optString("details");
        this.company_status = object.optString("company_status");
        this.pjid = object.optString("pjid");
        this.zlid = object.optString("zlid");


        // A missing or non-array img gives null here. The loop condition checks for null before
        // each pass, so imgs simply stays empty.
        JSONArray array = object.optJSONArray("img");
        for (int i = 0;array != null && i< array.length();i++){
            // Elements keep their array order, so an array of two paths gives imgs a size of two.
            String img = array.optString(i);
            imgs.add(img);
        }

    }
}
