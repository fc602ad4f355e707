/*
 * Market price row built from one JSON object, where each field copies the key of the same name
 * with optString, so an absent key leaves an empty string rather than null. PricePresenter builds
 * these for both refresh and load-more results.
 */
package com.taldelix.mvp.price;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 行情实体
 */

public class PriceBean extends BaseBean {

    public String id;
    public String cate_id;
    public String goods_name;
    public String goods_attr_name;
    public String origin;
    public String price;
    public String trend;
    public String market;

    public PriceBean(JSONObject obj) {
        this.id = obj.optString("id");
        this.cate_id = obj.optString("cate_id");
        this.goods_name = obj.optString("goods_name");
        this.goods_attr_name = obj.optString("goods_attr_name");
        this.origin = obj.optString("origin");
        this.price = obj.optString("price");
        this.trend = obj.optString("trend");
        this.market = obj.optString("market");
    }
}
