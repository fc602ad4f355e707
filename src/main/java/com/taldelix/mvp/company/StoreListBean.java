/*
 * Holds one storage record parsed from a JSONObject: fifteen string fields copied with optString,
 * plus an imgs list filled from an optional JSON array. Absent string keys give empty strings
 * rather than exceptions.
 */
package com.taldelix.mvp.company;

import com.taldelix.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 库房列表数据类
 * <p>
 * "id":"贮存记录id",
 * "type":"库房类型(参考数据字典表)",
 * "type_name":"库房类型(参考数据字典表)",
 * "size":"面积大小",
 * "height":"净高度",
 * "zone":"所属区域编码dic_zone_code(可为空)",
 * "zone_area":"所属区域名称(可为空)",
 * "address":"库房地址",
 * "contacts":"库房联系人",
 * "mobile":"联系方式",
 * "img":"图片(第一张)",
 * "imgs":"图片集合(非必传字段)",
 * "desc":"库房描述",
 * "update_time":"更新时间",
 * "unit_size":"面积大小之单位",
 * "unit_height":"净高度之单位"
 */

public class StoreListBean extends BaseBean {

    /**
     * Starts as an empty list, so callers can iterate it even when the response carries no imgs
     * key.
     */
    public List<String> imgs = new ArrayList<>();

    public String id;
    public String type;
    public String size;
    public String height;
    public String address;
    public String img;
    public String update_time;
    public String zone;
    public String zone_area;
    public String desc;
    public String contacts;
    public String mobile;
    public String unit_size;
    public String unit_height;
    public String type_name;

    public StoreListBean(JSONObject object) {
        id = object.optString("id");
        type = object.optString("type");
        size = object.optString("size");
        height = object.optString("height");
        address = object.optString("address");
        img = object.optString("img");
        update_time = object.optString("update_time");
        zone = object.optString("zone");
        zone_area = object.optString("zone_area");
        desc = object.optString("desc");
        contacts = object.optString("contacts");
        mobile = object.optString("mobile");
        unit_size = object.optString("unit_size");
        unit_height = object.optString("unit_height");
        type_name = object.optString("type_name");

        // has() covers the absent key. optJSONArray also gives null when imgs holds something
        // other than an array, and the null check in the loop condition then ends the loop before
        // length() is called. Each element goes through optString, so an array of three entries
        // yields three strings, with numbers turned into text.
        if (object.has("imgs")) {
            JSONArray imgsArray = object.optJSONArray("imgs");
            for (int i = 0; imgsArray != null && i < imgsArray.length(); i++) {
                imgs.add(imgsArray.optString(i));
            }
        }
    }

}
