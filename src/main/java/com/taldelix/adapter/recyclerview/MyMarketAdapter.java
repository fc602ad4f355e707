/*
 * Binds the user's own posts, held as MyMarketBean, to item_my_market rows. Each row shows the
 * title, the time, a status label with one of three panels, and an optional thumbnail. tv_delete2
 * is registered as a child click target, so delete taps reach the adapter's item-child click
 * listener instead of the row click.
 */
package com.taldelix.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.bean.MyMarketBean;

import java.util.List;

public class MyMarketAdapter extends BaseQuickAdapter<MyMarketBean,BaseViewHolder> {

    public MyMarketAdapter(List<MyMarketBean> dataAllSource) {
        super(R.layout.item_my_market, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, MyMarketBean item) {
        // This only routes taps to the child click listener set on this adapter; the deletion
        // itself is handled wherever that listener is registered.
        helper.addOnClickListener(R.id.tv_delete2);
        helper.setText(R.id.tv_title,item.title);
        helper.setText(R.id.tv_time,item.create_time);
        // status must be non-null. Each case shows exactly one of ll_ing, ll_nopass and ll_pass
        // and hides the other two. A value outside "1" to "3" changes none of them, so a recycled
        // row keeps its previous panel and label.
        switch (item.status){
            case "1":
                helper.setText(R.id.tv_status,"审核中");
                helper.getView(R.id.ll_ing).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_nopass).setVisibility(View.GONE);
                helper.getView(R.id.ll_pass).setVisibility(View.GONE);
                break;
            case "2":
                helper.setText(R.id.tv_status,"未通过");
                helper.getView(R.id.ll_nopass).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_ing).setVisibility(View.GONE);
                helper.getView(R.id.ll_pass).setVisibility(View.GONE);
                break;
            case "3":
                helper.setText(R.id.tv_status,"已通过");
                // The reward, comment and view counts are written only for status "3", the only
                // case that shows ll_pass. The reward gets a 元 suffix.
                helper.setText(R.id.tv_reward,item.total_reward+"元");
                helper.setText(R.id.tv_comment,item.total_comment);
                helper.setText(R.id.tv_view,item.view);
                helper.getView(R.id.ll_pass).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_nopass).setVisibility(View.GONE);
                helper.getView(R.id.ll_ing).setVisibility(View.GONE);
                break;
        }
        String pic = item.thumb;
        // thumb must be non-null. An empty string hides the image view instead of showing a
        // placeholder.
        if (pic.equals("")){
            helper.getView(R.id.iv_pic).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.iv_pic).setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Constants.IMG_IP+pic).into((ImageView) helper.getView(R.id.iv_pic));
        }

    }


}
