/*
 * Parses one market entry: scalar fields via optString, and two parallel string lists g and n
 * built index by index from JSON arrays.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindMarketBean extends BaseBean {
    public String id;
    public String title;
    public String type;
    public String view;
    public List<String> g = new ArrayList<>();
    public List<String> n = new ArrayList<>();

    public FindMarketBean(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.title = jsonObject.optString("title");
        this.type = jsonObject.optString("type");
        this.view = jsonObject.optString("view");
        try {
            // getJSONArray throws when "g" or "n" is absent or not an array. The exception is
            // caught and printed, and both lists stay empty.
            JSONArray array_g = jsonObject.getJSONArray("g");
            JSONArray array_n = jsonObject.getJSONArray("n");
            // The loop count comes from g only. Where n is shorter, optString gives empty strings,
            // so both lists end with equal size.
            for (int i = 0; i < array_g.length(); i++) {
                this.g.add(array_g.optString(i));
                this.n.add(array_n.optString(i));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
