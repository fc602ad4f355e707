/*
 * Parses one entry of a mixed list in which title_type chooses which of five nested bean kinds is
 * built from the "contents" object. Only the matching field among storeBean, deliveryBean,
 * testBean, machiningBean and herbalBean is set, and the other four stay null. FindAdapter uses
 * the same title_type to read only the filled one. The nested classes are inner, non-static
 * classes, so each instance belongs to an enclosing FindListBean.
 */
package com.taldelix.mvp.find;

import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class FindListBean extends BaseBean {
    public String id;
    /**
     * Compared as a string against "1" to "5" here and in FindAdapter; any other value builds no
     * nested bean.
     */
    public String title_type;
    public String title_id;
    public StoreBean storeBean;
    public DeliveryBean deliveryBean;
    public TestBean testBean;
    public MachiningBean machiningBean;
    public HerbalBean herbalBean;

    public FindListBean(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.title_type = jsonObject.optString("title_type");
        this.title_id = jsonObject.optString("title_id");

        // Example: {"title_type":"2","contents":{...}} sets only deliveryBean from contents. Each
        // nested constructor calls optString on whatever optJSONObject returns, so contents must
        // be a JSON object for the chosen type.
        switch (this.title_type) {
            case "1":
                this.storeBean = new StoreBean(jsonObject.optJSONObject("contents"));
                break;
            case "2":
                this.deliveryBean = new DeliveryBean(jsonObject.optJSONObject("contents"));
                break;
            case "3":
                this.testBean = new TestBean(jsonObject.optJSONObject("contents"));
                break;
            case "4":
                this.machiningBean = new MachiningBean(jsonObject.optJSONObject("contents"));
                break;
            case "5":
                this.herbalBean = new HerbalBean(jsonObject.optJSONObject("contents"));
                break;
        }


    }

    /**
     * Herbal contents use thumb as the image path and also carry create_time, which FindAdapter
     * does not display.
     */
    public class HerbalBean extends BaseBean {
        public String title;
        public String thumb;
        public String description;
        public String create_time;

        public HerbalBean(JSONObject jsonObject) {
            this.title = jsonObject.optString("title");
            this.thumb = jsonObject.optString("thumb");
            this.description = jsonObject.optString("description");
            this.create_time = jsonObject.optString("create_time");
        }
    }

    public class MachiningBean extends BaseBean {
        public String content;
        public String remarks;
        public String img;

        public MachiningBean(JSONObject jsonObject) {
            this.content = jsonObject.optString("content");
            this.remarks = jsonObject.optString("remarks");
            this.img = jsonObject.optString("img");

        }
    }

    public class TestBean extends BaseBean {
        public String content;
        public String agency_name;
        public String img;

        public TestBean(JSONObject jsonObject) {
            this.content = jsonObject.optString("content");
            this.agency_name = jsonObject.optString("agency_name");
            this.img = jsonObject.optString("img");
        }
    }

    public class DeliveryBean extends BaseBean {
        public String begin;
        public String end;
        public String type;
        public String img;

        public DeliveryBean(JSONObject jsonObject) {
            this.begin = jsonObject.optString("begin");
            this.end = jsonObject.optString("end");
            this.type = jsonObject.optString("type");
            this.img = jsonObject.optString("img");
        }
    }

    /**
     * Store contents supply type, size, height, address and img; an empty img makes FindAdapter
     * show its placeholder drawable.
     */
    public class StoreBean extends BaseBean {
        public String type;
        public String size;
        public String height;
        public String address;
        public String img;

        public StoreBean(JSONObject jsonObject) {

            this.type = jsonObject.optString("type");
            this.size = jsonObject.optString("size");
            this.height = jsonObject.optString("height");
            this.address = jsonObject.optString("address");
            this.img = jsonObject.optString("img");
        }
    }
}
