/*
 * Carries the company certification draft between the form, the picture screen and the server
 * response. The JSON constructor fills sixteen string fields from keys of the same names, and
 * optString turns a missing key into an empty string. The empty constructor leaves every field
 * null. The form sets only the text fields, so image fields stay null unless a loaded bean is
 * reused.
 */
package com.taldelix.mvp.company;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class CompanyAuthenticationBean extends BaseBean {
    public CompanyAuthenticationBean() {
    }

    public CompanyAuthenticationBean(JSONObject object) {
        bl_type = object.optString("bl_type");
        bl_reg_capital = object.optString("bl_reg_capital");
        bl_busi_scope = object.optString("bl_busi_scope");
        bl_origin_code = object.optString("bl_origin_code");
        bl_origin_area = object.optString("bl_origin_area");
        bl_address = object.optString("bl_address");
        bl_reg_date = object.optString("bl_reg_date");
        bl_valid_date = object.optString("bl_valid_date");
        contacts = object.optString("contacts");
        mobile = object.optString("mobile");
        telephone = object.optString("telephone");
        bl_img = object.optString("bl_img");
        org_img = object.optString("org_img");
        tax_img = object.optString("tax_img");
        idcard_img_1 = object.optString("idcard_img_1");
        idcard_img_2 = object.optString("idcard_img_2");
    }

    public String bl_type;
    public String bl_reg_capital;
    public String bl_busi_scope;
    public String bl_origin_code;
    public String bl_origin_area;
    public String bl_address;
    public String bl_reg_date;
    /**
     * When read from JSON this is year-month-day text or "0", but the form writes "0", "-1" or
     * epoch seconds here.
     */
    public String bl_valid_date;
    public String contacts;
    public String mobile;
    public String telephone;
    public String bl_img;
    public String org_img;
    public String tax_img;
    public String idcard_img_1;
    public String idcard_img_2;
}
