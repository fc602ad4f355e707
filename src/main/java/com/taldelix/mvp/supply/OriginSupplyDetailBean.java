/*
 * Turns the detail JSON object of one origin supply into public string fields plus a list of image
 * paths, which OriginSupplyDetailPresenter passes to its view. Every field is read with optString,
 * so a missing key yields an empty string instead of an exception.
 */
package com.taldelix.mvp.supply;

import com.taldelix.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OriginSupplyDetailBean extends BaseBean {
    public String id, uid, gn, an, time, days, price, num, unit, contacts;
    public String qq, standard, mobile, tel, ticket, s_area, o_area, o_type, company_status, isCollected;
    /**
     * Initialised at declaration so it is never null, and it stays empty when the reply has no img
     * array.
     */
    public List<String> imgs = new ArrayList<>();

    public OriginSupplyDetailBean(JSONObject json) {
        this.id = json.optString("id");
        this.uid = json.optString("uid");
        this.gn = json.optString("gn");
        this.an = json.optString("an");
        this.time = json.optString("time");
        this.days = json.optString("days");
        this.price = json.optString("price");
        this.num = json.optString("num");
        this.unit = json.optString("unit");
        this.contacts = json.optString("contacts");
        this.qq = json.optString("qq");
        this.standard = json.optString("standard");
        this.mobile = json.optString("mobile");
        this.tel = json.optString("tel");
        this.ticket = json.optString("ticket");
        this.s_area = json.optString("s_area");
        this.o_area = json.optString("o_area");
        this.o_type = json.optString("o_type");
        this.company_status = json.optString("company_status");
        this.isCollected = json.optString("isCollected");

        // optJSONArray returns null when img is absent or not an array, hence the check; otherwise
        // each element is copied as a string in order, so two entries give an imgs list of size 2.
        JSONArray array = json.optJSONArray("img");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                imgs.add(array.optString(i));
            }
        }
    }
}
