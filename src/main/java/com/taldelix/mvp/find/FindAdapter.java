/*
 * Binds each FindListBean to one recycler row built from item_find_recycler, which holds five
 * alternative panels: store, delivery, test, machining and herbal. The row's title_type string
 * picks the panel. Only the nested bean that FindListBean's constructor filled for that same type
 * is read, so the two switches must stay in step. Text comes straight from the nested bean. The
 * picture is either a bundled drawable or an image that Glide loads from Constants.IMG_IP followed
 * by the bean's path.
 */
package com.taldelix.mvp.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

public class FindAdapter extends BaseQuickAdapter<FindListBean, BaseViewHolder> {

    /**
     * Passes the row layout to BaseQuickAdapter, which inflates it for each holder and calls
     * convert for each position of data.
     */
    public FindAdapter(List<FindListBean> data) {
        super(R.layout.item_find_recycler, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindListBean item) {

        // All five panels are looked up on every bind because holders are recycled: a holder that
        // last showed one kind of entry may now receive another.
        LinearLayout ll_store = helper.getView(R.id.ll_store);
        LinearLayout ll_delivery = helper.getView(R.id.ll_delivery);
        LinearLayout ll_test = helper.getView(R.id.ll_test);
        LinearLayout ll_machining = helper.getView(R.id.ll_machining);
        LinearLayout ll_herbal = helper.getView(R.id.ll_herbal);


        // Each case makes exactly one panel visible and hides the other four. For example,
        // title_type "3" shows ll_test and hides the rest, so a recycled holder that last showed a
        // store entry does not keep that panel. Values are compared as strings, so "01" or " 1"
        // match no case.
        switch (item.title_type) {
            case "1":
                ll_store.setVisibility(View.VISIBLE);
                ll_delivery.setVisibility(View.GONE);
                ll_test.setVisibility(View.GONE);
                ll_machining.setVisibility(View.GONE);
                ll_herbal.setVisibility(View.GONE);


                helper.setText(R.id.tv_store_type, item.storeBean.type);
                helper.setText(R.id.tv_size, item.storeBean.size);
                helper.setText(R.id.tv_height, item.storeBean.height);
                helper.setText(R.id.tv_address, item.storeBean.address);
                // An empty img, which optString also gives for a missing key, selects the bundled
                // worehouse drawable. Otherwise the path is appended to Constants.IMG_IP and Glide
                // loads it into the same ImageView through the adapter's mContext.
                if (item.storeBean.img.equals("")) {
                    helper.setImageResource(R.id.iv_pic, R.drawable.worehouse);
                } else {
                    Glide.with(mContext).load(Constants.IMG_IP + item.storeBean.img).into((ImageView) helper.getView(R.id.iv_pic));
                }
                break;
            case "2":
                ll_store.setVisibility(View.GONE);
                ll_delivery.setVisibility(View.VISIBLE);
                ll_test.setVisibility(View.GONE);
                ll_machining.setVisibility(View.GONE);
                ll_herbal.setVisibility(View.GONE);

                // Delivery rows copy type, begin and end from deliveryBean and apply the same
                // empty-path rule for the picture, with their own fallback drawable.
                helper.setText(R.id.tv_car_type, item.deliveryBean.type);
                helper.setText(R.id.tv_start, item.deliveryBean.begin);
                helper.setText(R.id.tv_end, item.deliveryBean.end);
                if (item.deliveryBean.img.equals("")) {
                    helper.setImageResource(R.id.iv_delivery_pic, R.drawable.logistic);
                } else {
                    Glide.with(mContext).load(Constants.IMG_IP + item.deliveryBean.img).into((ImageView) helper.getView(R.id.iv_delivery_pic));
                }
                break;
            case "3":
                ll_store.setVisibility(View.GONE);
                ll_delivery.setVisibility(View.GONE);
                ll_test.setVisibility(View.VISIBLE);
                ll_machining.setVisibility(View.GONE);
                ll_herbal.setVisibility(View.GONE);

                // Test rows put agency_name into tv_test_type and content into tv_desc, so the
                // text shown is mapped by this code, not by matching names.
                helper.setText(R.id.tv_test_type, item.testBean.agency_name);
                helper.setText(R.id.tv_desc, item.testBean.content);
                if (item.testBean.img.equals("")) {
                    helper.setImageResource(R.id.iv_test_pic, R.drawable.test);
                } else {
                    Glide.with(mContext).load(Constants.IMG_IP + item.testBean.img).into((ImageView) helper.getView(R.id.iv_test_pic));
                }
                break;
            case "4":
                ll_store.setVisibility(View.GONE);
                ll_delivery.setVisibility(View.GONE);
                ll_test.setVisibility(View.GONE);
                ll_machining.setVisibility(View.VISIBLE);
                ll_herbal.setVisibility(View.GONE);

                // Machining rows show content in tv_type and remarks in tv_machining_desc.
                helper.setText(R.id.tv_type, item.machiningBean.content);
                helper.setText(R.id.tv_machining_desc, item.machiningBean.remarks);
                if (item.machiningBean.img.equals("")) {
                    helper.setImageResource(R.id.iv_machining_pic, R.drawable.processing);
                } else {
                    Glide.with(mContext).load(Constants.IMG_IP + item.machiningBean.img).into((ImageView) helper.getView(R.id.iv_machining_pic));
                }
                break;
            case "5":
                ll_store.setVisibility(View.GONE);
                ll_delivery.setVisibility(View.GONE);
                ll_test.setVisibility(View.GONE);
                ll_machining.setVisibility(View.GONE);
                ll_herbal.setVisibility(View.VISIBLE);

                helper.setText(R.id.tv_title, item.herbalBean.title);
                helper.setText(R.id.tv_content, item.herbalBean.description);
                // Herbal rows take the picture path from thumb rather than img, matching the
                // fields HerbalBean parses.
                if (item.herbalBean.thumb.equals("")) {
                    helper.setImageResource(R.id.iv_herbal_pic, R.drawable.chicken);
                } else {
                    Glide.with(mContext).load(Constants.IMG_IP + item.herbalBean.thumb).into((ImageView) helper.getView(R.id.iv_herbal_pic));
                }
                break;
        }


    }
}
