/*
 * Maps one entry of a supply list reply to string fields. OriginSupplyPresenter builds these beans
 * as well, so spot and origin lists share this type. Missing keys become empty strings.
 */
package com.taldelix.mvp.supply;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class SpotSupplyBean extends BaseBean {
    public String id, gn, an, price, num, unit, o_area, s_area, img, standard, company_status;

    public SpotSupplyBean(JSONObject json) {
        this.id = json.optString("id");
        this.gn = json.optString("gn");
        this.an = json.optString("an");
        this.price = json.optString("price");
        this.num = json.optString("num");
        this.unit = json.optString("unit");
        this.o_area = json.optString("o_area");
        this.s_area = json.optString("s_area");
        // A single image path string, unlike the img array that the detail beans read.
        this.img = json.optString("img");
        this.standard = json.optString("standard");
        this.company_status = json.optString("company_status");
    }
}
