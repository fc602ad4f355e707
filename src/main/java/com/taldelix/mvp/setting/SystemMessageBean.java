package com.taldelix.mvp.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class SystemMessageBean extends BaseBean implements MultiItemEntity {
    /**
     * 只有时间和一段文字
     */
    public static final int NO_TITLE = 0;
    /**
     * 只有标题
     */
    public static final int NORMAL = 1;
    /**
     * 标题，内容
     */
    public static final int DETAIL = 2;

    public String id;
    public String title;
    public String content;
    public String time;
    public String type;
    public String link_id;
    public String link_url;
    public String thumb;

    /**
     * optString gives "" for missing keys, so the fields used in getItemType are never null.
     */
    public SystemMessageBean(JSONObject object) {
        this.id = object.optString("id");
        this.title = object.optString("title");
        this.content = object.optString("content");
        this.time = object.optString("time");
        this.type = object.optString("type");
        this.link_id = object.optString("link_id");
        this.link_url = object.optString("link_url");
        this.thumb = object.optString("thumb");
    }

    @Override
    public int getItemType() {
        if (title.equals("")) {
            return NO_TITLE;
        } else {
            if (link_id.equals("0")) {
                return NORMAL;
            } else {
                return DETAIL;
            }
        }
    }
}
