/*
 * Holds one listing row that MedicineDetailPresenter uses for both the supply and the demand
 * lists; optString fills each field, so absent keys become empty strings rather than null.
 */
package com.taldelix.mvp.medicine;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 类描述：求购与供应bean
 */

public class MedicineListBean extends BaseBean{

    public String id,an,price,o_area,contacts,mobile;

    public MedicineListBean(JSONObject json){
        id = json.optString("id");
        an = json.optString("an");
        price = json.optString("price");
        o_area = json.optString("o_area");
        contacts = json.optString("contacts");
        mobile = json.optString("mobile");
    }
}
