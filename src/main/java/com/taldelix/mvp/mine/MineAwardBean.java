/*
 * Holds an award entry parsed from JSON or a header carrying only a time; the constructor used
 * fixes the type that getItemType reports.
 */
package com.taldelix.mvp.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class MineAwardBean extends BaseBean implements MultiItemEntity {

    public static final int HEADER = 0;
    public static final int NORMAL = 1;

    public String time;
    public String title;
    public String money;

    public int type;

    public MineAwardBean(JSONObject object) {
        time = object.optString("time");
        title = object.optString("title");
        money = object.optString("money");
        type = MineAwardBean.NORMAL;
    }

    /**
     * Header rows leave title and money null; the adapter's header layout never reads them.
     */
    public MineAwardBean(String time) {
        this.time = time;
        this.type = MineAwardBean.HEADER;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
