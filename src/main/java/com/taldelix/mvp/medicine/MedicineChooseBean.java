/*
 * Holds one entry for the name grid, read from a JSON object with optString, so absent keys become
 * empty strings.
 */
package com.taldelix.mvp.medicine;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 类描述：药材分类 先选拼音再选名称
 */

public class MedicineChooseBean extends BaseBean{

    public String cid,cn,gid,gn;

    public MedicineChooseBean(JSONObject json){
        cid = json.optString("cid");
        cn = json.optString("cn");
        gid = json.optString("gid");
        gn = json.optString("gn");
    }
}
