/*
 * Holds a name (gn) and an id (gid) read from a JSON object, with missing keys taking optString's
 * default.
 */
package com.taldelix.mvp.market;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class MedicineBean extends BaseBean {
    public String gn;
    public String gid;

    public MedicineBean(JSONObject jsonObject) {
       this.gn= jsonObject.optString("gn");
       this.gid= jsonObject.optString("gid");
    }
}
