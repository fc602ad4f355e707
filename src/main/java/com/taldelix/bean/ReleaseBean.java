/*
 * Carries fourteen string fields for a supply-style listing as an Android Parcelable rather than
 * through Java serialization. It can be built empty and filled through setters, or filled all at
 * once through the fourteen-argument constructor. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order, because a Parcel is read back strictly in the order it was
 * written.
 */
package com.taldelix.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReleaseBean implements Parcelable {
    /**
     * cate_id : 1
     * cate_name : 中药饮片
     * goods_id : 1
     * goods_name : 玉竹
     * goods_attr_id : 1
     * goods_attr_name : 未晒
     * num : 20
     * origin_type : 0
     * origin_code : 0
     * originarea : 合肥市蜀山区
     * contacts : 张三
     * details : 择优提购
     * show_mobile : 0
     */

    public String cate_id;
    public String details;
    public String mobile;
    public String contacts;
    public String origin_area;
    public String origin_code;
    public String origin_type;
    public String num;
    public String goods_attr_id;
    public String goods_attr_name;
    public String goods_name;
    public String goods_id;
    public String cate_name;
    public String show_mobile;

    /**
     * Parameter order differs from field order: goods_attr_name comes before goods_attr_id, and
     * mobile comes after contacts. Since every parameter is a String, passing two arguments in
     * swapped order still compiles.
     */
    public ReleaseBean(String cate_id, String cate_name, String goods_id, String goods_name,
                       String goods_attr_name, String goods_attr_id, String num, String origin_type,
                       String origin_code, String origin_area, String contacts, String mobile,
                       String details, String show_mobile) {
        this.cate_id = cate_id;
        this.details = details;
        this.mobile = mobile;
        this.contacts = contacts;
        this.origin_area = origin_area;
        this.origin_code = origin_code;
        this.origin_type = origin_type;
        this.num = num;
        this.goods_attr_id = goods_attr_id;
        this.goods_attr_name = goods_attr_name;
        this.goods_name = goods_name;
        this.goods_id = goods_id;
        this.cate_name = cate_name;
        this.show_mobile = show_mobile;
    }

    /**
     * Used by CREATOR, which then sets each field straight from the parcel. Fields stay null until
     * they are set.
     */
    public ReleaseBean() {
    }

    /**
     * Plain accessors over the public fields, provided for thirteen of them. show_mobile is set
     * only through the constructor, the field itself or a parcel.
     */
    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_attr_name() {
        return goods_attr_name;
    }

    public void setGoods_attr_name(String goods_attr_name) {
        this.goods_attr_name = goods_attr_name;
    }

    public String getGoods_attr_id() {
        return goods_attr_id;
    }

    public void setGoods_attr_id(String goods_attr_id) {
        this.goods_attr_id = goods_attr_id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOrigin_type() {
        return origin_type;
    }

    public void setOrigin_type(String origin_type) {
        this.origin_type = origin_type;
    }

    public String getOrigin_code() {
        return origin_code;
    }

    public void setOrigin_code(String origin_code) {
        this.origin_code = origin_code;
    }

    public String getOrigin_area() {
        return origin_area;
    }

    public void setOrigin_area(String origin_area) {
        this.origin_area = origin_area;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cate_id);
        parcel.writeString(details);
        parcel.writeString(mobile);
        parcel.writeString(contacts);
        parcel.writeString(origin_area);
        parcel.writeString(origin_code);
        parcel.writeString(origin_type);
        parcel.writeString(num);
        parcel.writeString(goods_attr_id);
        parcel.writeString(goods_attr_name);
        parcel.writeString(goods_name);
        parcel.writeString(goods_id);
        parcel.writeString(cate_name);
        parcel.writeString(show_mobile);
    }

    /**
     * Android finds this public static field named CREATOR by reflection when unparcelling, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<ReleaseBean> CREATOR = new Creator<ReleaseBean>() {
        @Override //返序列化
        public ReleaseBean createFromParcel(Parcel source) {
            // Reads in exactly the order writeToParcel wrote, from cate_id and details through to
            // show_mobile. Reordering either side shifts every later value into the wrong field;
            // for example, swapping the first two reads would put details into cate_id.
            ReleaseBean mBook = new ReleaseBean();
            mBook.cate_id = source.readString();
            mBook.details = source.readString();
            mBook.mobile = source.readString();
            mBook.contacts = source.readString();
            mBook.origin_area = source.readString();
            mBook.origin_code = source.readString();
            mBook.origin_type = source.readString();
            mBook.num = source.readString();
            mBook.goods_attr_id = source.readString();
            mBook.goods_attr_name = source.readString();
            mBook.goods_name = source.readString();
            mBook.goods_id = source.readString();
            mBook.cate_name = source.readString();
            mBook.show_mobile = source.readString();
            return mBook;
        }

        @Override
        public ReleaseBean[] newArray(int size) {
            return new ReleaseBean[size];
        }
    };

}
