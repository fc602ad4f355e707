/*
 * Parses the detail JSON of one spot supply into string fields and an image list for a
 * SpotSupplyDetailView. It reads more keys than the origin detail bean, such as gid, valid_days, a
 * min and max price, catalogue and details, but it has no tel. Each optString call yields an empty
 * string for an absent key, so construction does not fail on partial data.
 */
package com.taldelix.mvp.supply;

import com.taldelix.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpotSupplyDetailBean extends BaseBean {
    public String id, uid, gid, gn, an, time, days, valid_days, price, minprice, maxprice, num, unit, contacts;
    public String qq, standard, mobile, ticket, s_area, o_area, o_type, catalogue, details, company_status, isCollected;
    /**
     * Never null, and filled only from the img array below.
     */
    public List<String> imgs = new ArrayList<>();

    public SpotSupplyDetailBean(JSONObject json) {
        this.id = json.optString("id");
        this.uid = json.optString("uid");
        this.gid = json.optString("gid");
        this.gn = json.optString("gn");
        this.an = json.optString("an");
        this.time = json.optString("time");
        this.days = json.optString("days");
        this.valid_days = json.optString("valid_days");
        this.price = json.optString("price");
        this.minprice = json.optString("minprice");
        this.maxprice = json.optString("maxprice");
        this.num = json.optString("num");
        this.unit = json.optString("unit");
        this.contacts = json.optString("contacts");
        this.qq = json.optString("qq");
        this.standard = json.optString("standard");
        this.mobile = json.optString("mobile");
        this.ticket = json.optString("ticket");
        this.s_area = json.optString("s_area");
        this.o_area = json.optString("o_area");
        this.o_type = json.optString("o_type");
        this.catalogue = json.optString("catalogue");
        this.details = json.optString("details");
        this.company_status = json.optString("company_status");
        this.isCollected = json.optString("isCollected");

        // A missing or non-array img leaves imgs empty. Otherwise every element is appended in
        // order as a string.
        JSONArray array = json.optJSONArray("img");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                imgs.add(array.optString(i));
            }
        }
    }
}
