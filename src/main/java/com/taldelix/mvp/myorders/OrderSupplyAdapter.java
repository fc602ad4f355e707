/*
 * Binds each SupplyMineBean to a row of item_order_supply. It combines the text and image handling
 * of OrderOriginAdapter with the status styling of DemandAdapter, and the edit and delete buttons
 * report to the child-click listener.
 */
package com.taldelix.mvp.myorders;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

/**
 * 我的订单适配器
 */
public class OrderSupplyAdapter extends BaseQuickAdapter<SupplyMineBean,BaseViewHolder>{

    public OrderSupplyAdapter(List<SupplyMineBean> data) {
        super(R.layout.item_order_supply,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SupplyMineBean item) {

        helper.setText(R.id.tv_name,item.gn);
        helper.setText(R.id.tv_attr,item.an);
        helper.setText(R.id.tv_price,item.price);
        helper.setText(R.id.tv_day,item.days);
        helper.setText(R.id.tv_time,item.time);
        helper.setText(R.id.tv_status,item.status);
        // An empty img shows the nosupply drawable. Any other value is loaded by Glide from
        // Constants.IMG_IP followed by img.
        if(item.img.equals("")){
            helper.setImageResource(R.id.iv_pic,R.drawable.nosupply);
        }else {
            Glide.with(mContext).load(Constants.IMG_IP+item.img).into(((ImageView)helper.getView(R.id.iv_pic)));
        }

        String status = item.status;
        ImageView iv_status = helper.getView(R.id.iv_status);
        TextView tv_status = helper.getView(R.id.tv_status);
        // The status text is already set above, so this block only restyles it. A status other
        // than the two literals keeps whatever icon and color the recycled view already had.
        if(status.equals("正常")){
            iv_status.setImageResource(R.drawable.normal);
            tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.yellow));
        }else if(status.equals("已过期")){
            iv_status.setImageResource(R.drawable.be_overdue);
            tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.light_black));
        }


        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_delete);

    }

}
