/*
 * Holds a company profile. The JSON constructor copies twelve keys into same-named string fields,
 * with optString turning a missing key into an empty string. The no-argument constructor leaves
 * every field null until code assigns it, so readers of such an instance must not assume empty
 * strings.
 */
package com.taldelix.mvp.company;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class CompanyInfoBean extends BaseBean {
    public CompanyInfoBean() {
    }

    public CompanyInfoBean(JSONObject object) {
        enterprise = object.optString("enterprise");
        logo_url = object.optString("logo_url");
        company_name = object.optString("company_name");
        notice = object.optString("notice");
        memos = object.optString("memos");
        address = object.optString("address");
        mobile = object.optString("mobile");
        telephone = object.optString("telephone");
        contacts = object.optString("contacts");
        bus_type = object.optString("bus_type");
        origin_code = object.optString("origin_code");
        origin_area = object.optString("origin_area");
    }

    public String enterprise;
    public String logo_url;
    public String company_name;
    public String notice;
    public String memos;
    public String address;
    public String mobile;
    public String telephone;
    public String contacts;
    public String bus_type;
    public String origin_code;
    public String origin_area;
}
