/*
 * Holds one inspection request parsed from a JSONObject, copying twelve keys into string fields
 * with optString so absent keys leave empty strings instead of throwing.
 */
package com.taldelix.mvp.company;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

/**
 * 报检列表数据类
 */

public class TestListBean extends BaseBean {

    public String id;// 报检记录ID
    public String content;// 报检检测内容
    public String agency_name;// 检测机构
    public String address;// 检测机构所在地
    public String create_time;// 报检时间
    public String other;// 报检检测内容新增代码
    /**
     * Both origin fields stay as one raw comma-separated string; no splitting is done here, so
     * "a,b" is stored as "a,b".
     */
    public String origin_code;// 产地编码 以逗号分隔
    public String origin_area;// 产地中文 以逗号分隔
    public String contacts;// 联系人
    public String mobile;// 联系电话
    public String remarks;// 备注
    public String contentCode;// 报检检测内容以及代码

    public TestListBean(JSONObject object) {
        this.id = object.optString("id");
        this.content = object.optString("content");
        this.agency_name = object.optString("agency_name");
        this.address = object.optString("address");
        this.create_time = object.optString("create_time");
        this.other = object.optString("other");
        this.origin_code = object.optString("origin_code");
        this.origin_area = object.optString("origin_area");
        this.contacts = object.optString("contacts");
        this.mobile = object.optString("mobile");
        this.remarks = object.optString("remarks");
        // This key is camel-case, unlike the others, so it has to match the response's spelling
        // exactly or it reads as empty.
        this.contentCode = object.optString("contentCode");
    }
}
