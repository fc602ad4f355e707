/*
 * Parses one market article from JSON and carries the row type chosen by whoever builds it. The
 * adapter reads that type through getItemType to pick a layout.
 */
package com.taldelix.mvp.market;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.taldelix.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBean extends BaseBean implements MultiItemEntity {
    /**
     * Row type constants: the adapter maps each one to a layout, and presenters pass one into the
     * constructor.
     */
    public static final int BANNER = 1;
    public static final int CONTENT_IMG = 2;
    public static final int CONTENT = 3;
    public static final int CONTENT_IMG_LAST = 4;//内容边界线
    public String id;
    public String title;
    public String img;
    public String gid;
    public List<String> g = new ArrayList<>();
    /**
     * n holds display names paired by index with the entries of g, and the constructor fills both
     * lists together.
     */
    public List<String> n = new ArrayList<>();
    public String time;
    public String type;
    public String type_id;
    public int marketType;

    public RecommendBean(JSONObject jsonObject,int marketType) {
        this.id = jsonObject.optString("id");
        this.title = jsonObject.optString("title");
        this.img = jsonObject.optString("img");
        this.gid = jsonObject.optString("gid");
        // g and n are read in lockstep over g's length. If either array is missing, getJSONArray
        // throws before the loop and both lists stay empty. If n is shorter than g, the missing
        // indexes get optString's default.
        try {
            JSONArray gArray = jsonObject.getJSONArray("g");
            JSONArray nArray = jsonObject.getJSONArray("n");
            for (int i = 0; i < gArray.length(); i++) {
                g.add(gArray.optString(i));
                n.add(nArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.time = jsonObject.optString("time");
        this.type = jsonObject.optString("type");
        this.type_id = jsonObject.optString("type_id");
        this.marketType = marketType;
    }


    @Override
    public int getItemType() {
        // Returns the type passed to the constructor; nothing from the JSON affects it.
        return marketType;
    }
}
