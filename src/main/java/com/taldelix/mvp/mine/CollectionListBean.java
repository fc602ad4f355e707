/*
 * Parses one collected item from JSON and reports which of two row layouts it needs from its type
 * string.
 */
package com.taldelix.mvp.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.taldelix.base.BaseBean;

import org.json.JSONObject;

//收藏
public class CollectionListBean extends BaseBean implements MultiItemEntity {

    /**
     * Layout keys registered by CollectionListAdapter; supply rows add a price and a picture that
     * demand rows lack.
     */
    public static final int SUPPLY = 1;
    public static final int DEMAND = 2;

    public String id;
    public String type;
    public String title;
    public String link_id;
    public String thumb;
    public String create_time;
    public String address;
    public String attr;
    public String price;

    @Override
    public int getItemType() {
        // Only "2" maps to DEMAND; "1", "3" and any other value, such as one from a missing key,
        // map to SUPPLY.
        int type_int;
        switch (type) {
            case "1":
                type_int = SUPPLY;
                break;
            case "2":
                type_int = DEMAND;
                break;
            case "3":
                type_int = SUPPLY;
                break;
            default:
                type_int = SUPPLY;
                break;
        }
        return type_int;
    }

    /**
     * Every field is read with optString, so a missing key yields a string rather than null and
     * the type switch never sees null.
     */
    public CollectionListBean(JSONObject object) {
        id = object.optString("id");
        type = object.optString("type");
        title = object.optString("title");
        link_id = object.optString("link_id");
        thumb = object.optString("thumb");
        create_time = object.optString("create_time");
        address = object.optString("address");
        attr = object.optString("attr");
        price = object.optString("price");
    }
}
