/*
 * Parses one year of monthly prices: "year" goes into y, and the first twelve slots of the "price"
 * array go into list.
 */
package com.taldelix.mvp.price;

import com.taldelix.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月度行情实体
 */

public class YearPriceBean extends BaseBean {
    public String y;
    public List<String> list = new ArrayList<>();

    public YearPriceBean(JSONObject obj) {
        this.y = obj.optString("year");
        try {
            JSONArray price = obj.getJSONArray("price");
            // Always reads twelve slots, because optString returns an empty string past the
            // array's end; a three-item array still gives twelve entries.
            for (int i = 0; i < 12; i++) {
                this.list.add(price.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when "price" is missing or is not an array. It pads the list with empty
            // strings so readers can still index 0 to 11.
            while (this.list.size() < 12) {
                this.list.add("");
            }
        }
    }
}
