/*
 * Holds one test entry parsed from a JSONObject; FindParentAdapter's checks section casts its list
 * items to this type.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class FindTestBean extends BaseBean {
    public String id;
    public String cname;            // 公司名
    public String content;
    public String address;
    public String view;

    public FindTestBean(JSONObject json) {
        // optString leaves absent fields as empty strings.
        id = json.optString("id");
        cname = json.optString("cname");
        content = json.optString("content");
        address = json.optString("address");
        view = json.optString("view");
    }
}
