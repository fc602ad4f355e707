/*
 * Holds one browse-history row: either a date header built from a string or a record parsed from
 * JSON, with its view type fixed by which constructor ran.
 */
package com.taldelix.mvp.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class BrowseRecordBean extends BaseBean implements MultiItemEntity {

    /**
     * These values are the keys BrowseAdapter registers its two layouts under.
     */
    public static final int HEADER = 1;
    public static final int CONTENT = 2;

    public String date;

    public String id;
    public String title;
    public String subtitle;
    public String link_id;
    public String thumb;
    public String typeInfo;

    /**
     * Selection mark drawn by the adapter's checkbox; every bean starts unselected.
     */
    public Boolean checked = false;


    public int type;

    //header类型
    public BrowseRecordBean(String date) {
        type = HEADER;
        this.date = date;
    }

    @Override
    public int getItemType() {
        return type;
    }

    //非header类型
    public BrowseRecordBean(JSONObject object) {
        type = CONTENT;
        id = object.optString("id");
        title = object.optString("title");
        subtitle = object.optString("subtitle");
        link_id = object.optString("link_id");
        thumb = object.optString("thumb");
        // The JSON "type" value goes into typeInfo because the type field already holds the view
        // type.
        typeInfo = object.optString("type");
    }
}
