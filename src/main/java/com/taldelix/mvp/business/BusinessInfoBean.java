/*
 * Holds one entry of a business info list parsed from a JSON object, tagged with the row kind it
 * is shown as. The presenter builds one bean per array element and gives each the same type.
 * getItemType returns that tag so the multi-type adapter can pick the layout.
 */
package com.taldelix.mvp.business;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class BusinessInfoBean extends BaseBean implements MultiItemEntity {

    public static final int TYPE_SUPPLY = 1;
    public static final int TYPE_DEMAND = 2;
    public static final int TYPE_COMPANY = 3;

    /**
     * Meant to hold one of TYPE_SUPPLY, TYPE_DEMAND or TYPE_COMPANY, but it takes whatever the
     * caller passes, unchecked.
     */
    public int type;

    public String id; //产品ID
    public String uid; //用户ID
    public String goods_id; //商品ID
    public String goods_name; //产品名称
    public String goods_attr_name; //包装形式
    public String price; //市场价格
    public String img; //图片URL
    public String num; //需求数量
    public String origin_area; //地区ID
    public String remain_days; //有效日期
    public String product_name; //产品名称
    public String img_url; //图片URL

    public BusinessInfoBean(JSONObject jsonObject, int type) {
        this.type = type;

        // optString never yields null: an absent key gives an empty string, so every field can be
        // bound as text without a null check.
        id = jsonObject.optString("id");
        uid = jsonObject.optString("uid");
        goods_id = jsonObject.optString("goods_id");
        goods_name = jsonObject.optString("goods_name");
        goods_attr_name = jsonObject.optString("goods_attr_name");
        price = jsonObject.optString("price");
        img = jsonObject.optString("img");
        num = jsonObject.optString("num");
        origin_area = jsonObject.optString("origin_area");
        remain_days = jsonObject.optString("remain_days");
        product_name = jsonObject.optString("product_name");
        img_url = jsonObject.optString("img_url");
    }

    @Override
    public int getItemType() {
        return type;
    }
}
