/*
 * Holds one attribute entry, an id and a name, read from a JSON object; absent keys become empty
 * strings.
 */
package com.taldelix.mvp.supply;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class AttrBean extends BaseBean {
    public String id;
    public String attr_name;

    public AttrBean(JSONObject json) {
        this.id = json.optString("id");
        this.attr_name = json.optString("attr_name");
    }
}
