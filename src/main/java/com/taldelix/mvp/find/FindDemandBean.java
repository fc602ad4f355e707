/*
 * Holds one demand entry parsed from a JSON object with optString, so absent keys give empty
 * strings. FindDemandAdapter reads the fields as they are.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class FindDemandBean extends BaseBean {
    public String id;
    public String gn;
    public String an;
    public String o_area;
    public String view;

    public FindDemandBean(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.gn = jsonObject.optString("gn");
        this.an = jsonObject.optString("an");
        this.o_area = jsonObject.optString("o_area");
        this.view = jsonObject.optString("view");
    }
}
