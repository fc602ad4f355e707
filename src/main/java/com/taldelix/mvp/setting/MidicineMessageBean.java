package com.taldelix.mvp.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * One entry of the medicine message list; getItemType picks its row layout in
 * MidicineMessageAdapter.
 */
public class MidicineMessageBean extends BaseBean implements MultiItemEntity {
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
    /**
     * 显示banner
     */
    public static final int BANNER = 4;
    /**
     * 标题，内容，文章图片
     */
    public static final int DETAIL_PIC = 3;



    public String id;
    public String title;
    public String content;
    public String time;
    public String type;
    public String link_id;
    public String link_url;
    public String thumb;

    /**
     * optString gives "" for missing keys, so getItemType can call equals on title and link_url
     * without null checks.
     */
    public MidicineMessageBean(JSONObject object) {
        this.id = object.optString("id");
        this.title = object.optString("title");
        this.content = object.optString("content");
        this.time = object.optString("time");
        this.type = object.optString("type");
        this.link_id = object.optString("link_id");
        this.link_url = object.optString("link_url");
        this.thumb = object.optString("thumb");
    }

    /**
     * Empty title gives NO_TITLE. Otherwise a non-empty link_url gives BANNER, else DETAIL_PIC.
     * Example: title "A" and link_url "" give 3.
     */
    @Override
    public int getItemType() {
        if (title.equals("")) {
            return NO_TITLE;
        } else {
            if (!link_url.equals("")) {
                return BANNER;
            }else {
                return DETAIL_PIC;
            }
        }
    }
}
