/*
 * Holds one delivery entry parsed from JSON. Twelve keys are copied into string fields of the same
 * names, and optString gives an empty string for any missing key. Both begin/end and
 * begin_area/end_area are kept, as are type and type_name; the list adapter shows begin_area,
 * end_area and type.
 */
package com.taldelix.mvp.company;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class CompanyDeliveryBean extends BaseBean {
    public CompanyDeliveryBean(JSONObject object) {
        id = object.optString("id");
        begin = object.optString("begin");
        begin_area = object.optString("begin_area");
        end = object.optString("end");
        end_area = object.optString("end_area");
        type = object.optString("type");
        type_name = object.optString("type_name");
        add_time = object.optString("add_time");
        company_name = object.optString("company_name");
        desc = object.optString("desc");
        contacts = object.optString("contacts");
        mobile = object.optString("mobile");
    }

    public String id;
    public String begin;
    public String begin_area;
    public String end;
    public String end_area;
    public String type;
    public String type_name;
    public String add_time;
    public String company_name;
    public String desc;
    public String contacts;
    public String mobile;
}
