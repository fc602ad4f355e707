/*
 * Holds a company archive record parsed from a JSON object. The constructor copies eleven keys
 * into public string fields of the same names. org.json's optString turns a missing key into an
 * empty string instead of throwing, so every field is set once construction finishes.
 */
package com.taldelix.mvp.company;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class CompanyArchivesBean extends BaseBean {
    public CompanyArchivesBean(JSONObject object) {
        enterprise = object.optString("enterprise");
        bl_img = object.optString("bl_img");
        bl_reg_capital = object.optString("bl_reg_capital");
        bl_busi_scope = object.optString("bl_busi_scope");
        bl_type = object.optString("bl_type");
        org_img = object.optString("org_img");
        tax_img = object.optString("tax_img");
        contacts = object.optString("contacts");
        address = object.optString("address");
        time_limit = object.optString("time_limit");
        bus_type = object.optString("bus_type");
    }

    public String enterprise;
    public String bl_img;
    public String bl_reg_capital;
    public String bl_busi_scope;
    public String bl_type;
    public String org_img;
    public String tax_img;
    public String contacts;
    public String address;
    public String time_limit;
    public String bus_type;
}
