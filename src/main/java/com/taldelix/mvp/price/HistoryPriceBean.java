/*
 * Holds one history price row parsed from a JSON object, reading "date" into time and "value" into
 * price; a missing key becomes an empty string.
 */
package com.taldelix.mvp.price;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 历史价格列表实体
 */

public class HistoryPriceBean extends BaseBean {
    public String id;
    public String time;
    public String price;

    public HistoryPriceBean(JSONObject object) {
        this.id = object.optString("id");
        this.time = object.optString("date");
        this.price = object.optString("value");
    }
}
