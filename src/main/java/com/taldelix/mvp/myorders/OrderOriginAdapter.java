/*
 * Binds each OriginMineBean to a row of item_order_origin. The text fields come straight from the
 * bean, the picture is either a placeholder drawable or an image loaded with Glide, and the edit
 * and delete buttons report to the adapter's child-click listener.
 */
package com.taldelix.mvp.myorders;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

/**
 * 原产地
 */


public class OrderOriginAdapter extends BaseQuickAdapter<OriginMineBean, BaseViewHolder> {

    public OrderOriginAdapter(List<OriginMineBean> data) {
        super(R.layout.item_order_origin,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OriginMineBean item) {

        helper.setText(R.id.tv_name,item.gn);
        helper.setText(R.id.tv_attr,item.an);
        helper.setText(R.id.tv_price,item.price);
        helper.setText(R.id.tv_time,item.time);
        helper.setText(R.id.tv_place,item.o_area);
        // An empty img selects the nosupply placeholder. Any other value is a path appended to
        // Constants.IMG_IP.
        if(item.img.equals("")){
            helper.setImageResource(R.id.iv_pic,R.drawable.nosupply);
        }else {
            Glide.with(mContext).load(Constants.IMG_IP+item.img).into(((ImageView)helper.getView(R.id.iv_pic)));
        }

        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_delete);
    }
}
