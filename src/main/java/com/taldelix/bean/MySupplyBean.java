/*
 * Builds one supply listing from a JSON object, copying most keys into same-named public strings.
 * Only create_time and update_time pass through DateUtils.dateFormat before being stored. end_time
 * and every other value keep the raw text that optString returns, which is empty when a key is
 * absent.
 */
package com.taldelix.bean;

import com.taldelix.base.BaseBean;
import com.taldelix.util.DateUtils;

import org.json.JSONObject;

public class MySupplyBean extends BaseBean {
    /**
     * id : 1
     * uid : 1
     * cate_id : 1
     * cate_name : 中药饮片
     * goods_id : 1
     * goods_name : 玉竹
     * goods_attr_id : 27
     * goods_attr_name : 元/Kg
     * num : 20.00
     * price_type : 1
     * price : 33.00
     * origin_type : 1
     * origin_code : 1
     * origin_area : 合肥市包河区
     * supply_detail : 2
     * supply_code : 0
     * supply_area :
     * contacts : 张三
     * weight : 公斤
     * status : 1
     * details :
     * end_time : 2017-07-18
     * create_time : 1500344712
     * update_time : 1500344712
     */

    public String id;// "2",
    public String uid;// "15",
    public String cate_id;// "1",
    public String cate_name;// "中药饮片",
    public String goods_id;// "1",
    public String goods_name;// "丹参",
    public String goods_attr_id;// "27",
    public String goods_attr_name;// "元/Kg",
    public String num;// "3.00",
    public String price_type;// "1",//0协商 1固定,
    public String price;// "11.00",
    public String origin_type;// "2",
    public String origin_code;// "0",
    public String origin_area;// "",
    public String supply_detail;// "12",
    public String supply_code;// "11",
    public String supply_area;// "六安市",
    public String contacts;// "联系人",
    /**
     * The constructor reads mobile and qq even though the sample above lists neither key. Absent
     * keys just leave empty strings.
     */
    public String mobile;
    public String qq;
    public String weight;// "",
    public String status;// "1",
    public String details;// "购买详细描述",
    public String end_time;// "2017-08-01",
    /**
     * Holds the dateFormat result, not the raw create_time value, so the original value cannot be
     * recovered from this bean.
     */
    public String create_time;// "08月02日",
    public String update_time;// "08月02日",
    public String pic;

    /**
     * Values are never converted to numbers, so num and price stay as text such as 20.00. mobile,
     * qq and pic are read in addition to the sample keys.
     */
    public MySupplyBean(JSONObject object) {
        this.id = object.optString("id");
        this.uid = object.optString("uid");
        this.cate_id = object.optString("cate_id");
        this.cate_name = object.optString("cate_name");
        this.goods_id = object.optString("goods_id");
        this.goods_name = object.optString("goods_name");
        this.goods_attr_id = object.optString("goods_attr_id");
        this.goods_attr_name = object.optString("goods_attr_name");
        this.num = object.optString("num");
        this.price_type = object.optString("price_type");
        this.price = object.optString("price");
        this.origin_type = object.optString("origin_type");
        this.origin_code = object.optString("origin_code");
        this.origin_area = object.optString("origin_area");
        this.supply_detail = object.optString("supply_detail");
        this.supply_code = object.optString("supply_code");
        this.supply_area = object.optString("supply_area");
        this.contacts = object.optString("contacts");
        this.mobile = object.optString("mobile");
        this.qq = object.optString("qq");
        this.weight = object.optString("weight");
        this.status = object.optString("status");
        this.details = object.optString("details");
        this.end_time = object.optString("end_time");
        // The raw text goes to DateUtils.dateFormat even when the key is missing.
        this.create_time = DateUtils.dateFormat(object.optString("create_time"));
        this.update_time = DateUtils.dateFormat(object.optString("update_time"));
        this.pic = object.optString("pic");
    }
}
