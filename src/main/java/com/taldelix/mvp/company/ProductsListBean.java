/*
 * Holds one product record parsed from a JSONObject, copying each key into the string field of the
 * same name with optString. ProductsListAdapter shows only name, area, time and picture, so id and
 * origin_code stay in the bean.
 */
package com.taldelix.mvp.company;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 产品列表数据类
 */

public class ProductsListBean extends BaseBean {

    public String id;// 产品ID
    public String product_name;// 产品名称
    public String img_url;// 产品图片
    public String origin_area;// 产品地区
    public String origin_code;// 产品地区code
    public String create_time;// 产品上架时间

    public ProductsListBean(JSONObject object) {
        id = object.optString("id");
        product_name = object.optString("product_name");
        img_url = object.optString("img_url");
        origin_area = object.optString("origin_area");
        origin_code = object.optString("origin_code");
        create_time = object.optString("create_time");
    }
}
