/*
 * Copies six keys from a JSON object into same-named public strings. description and descriptions
 * are separate keys and separate fields, and both are read as-is.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class MarketDDBean extends BaseBean{

    public String id;// "1",
    public String title;// "出售玉竹1",
    public String view;// "2",
    public String description;// "出售玉石",
    public String create_time;// "1501596585",
    public String descriptions;// "期待您的询问,勿做无谓的",

    /**
     * Values such as view and create_time stay as text; nothing is parsed or formatted here.
     */
    public MarketDDBean(JSONObject object) {
        this.id = object.optString("id");
        this.title = object.optString("title");
        this.view = object.optString("view");
        this.description = object.optString("description");
        this.create_time = object.optString("create_time");
        this.descriptions = object.optString("descriptions");
    }
}
