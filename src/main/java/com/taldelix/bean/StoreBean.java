/*
 * Builds a record from a JSON object. Two fields take their values from differently named keys,
 * and the image path gets a prefix.
 */
package com.taldelix.bean;

import com.taldelix.Constants;
import com.taldelix.base.BaseBean;

import org.json.JSONObject;

public class StoreBean extends BaseBean{

    /**
     * id : 1
     * user_id : 15
     * type : 中草药
     * size : 7
     * height : 6
     * address : 北京
     * contacts : 张三
     * img : management/uploads/20171108\s_3dc90678d5a35ad1409c4c1556d29dfa.jpg
     */

    public String id;
    public String user_id;
    public String type;
    public String area;
    public String heigh;
    public String address;
    public String contacts;
    public String mobile;
    public String img;

    public StoreBean(JSONObject object) {
        this.id=object.optString("id");
        this.user_id=object.optString("user_id");
        this.type=object.optString("type");
        // area comes from the size key and heigh comes from the height key.
        this.area=object.optString("size");
        this.heigh=object.optString("height");
        this.address=object.optString("address");
        this.contacts=object.optString("contacts");
        this.mobile=object.optString("mobile");
        // The relative path read from img is prefixed with Constants.IMG_IP; for example,
        // uploads/x.jpg becomes IMG_IP followed by uploads/x.jpg. A missing img leaves just the
        // prefix.
        this.img=Constants.IMG_IP+object.optString("img");
    }
}
