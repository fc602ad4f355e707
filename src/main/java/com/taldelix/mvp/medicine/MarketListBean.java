/*
 * Holds one market news item from a JSON object; optString fills each field, so an absent key
 * gives an empty string rather than null.
 */
package com.taldelix.mvp.medicine;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 类描述：市场动态bean
 */

public class MarketListBean extends BaseBean{

    public String id,title,gn,time,market,type;

    public MarketListBean(JSONObject json){
        id = json.optString("id");
        title = json.optString("title");
        gn = json.optString("gn");
        time = json.optString("time");
        market = json.optString("market");
        type = json.optString("type");
    }
}
