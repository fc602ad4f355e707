/*
 * Holds one herbal entry parsed with optString from a JSON object. The description key here is
 * "descrip", while the nested HerbalBean in FindListBean reads "description".
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class FindHerbalBean extends BaseBean {
    public String id;
    public String title;
    public String descrip;
    public String thumb;
    public String view;

    public FindHerbalBean(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.title = jsonObject.optString("title");
        this.descrip = jsonObject.optString("descrip");
        this.thumb = jsonObject.optString("thumb");
        this.view = jsonObject.optString("view");
    }
}
