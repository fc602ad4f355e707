/*
 * Binds each DemandMineBean to a row of item_demand_all. convert styles the status icon and the
 * text color from the status string, fills the text views, and registers the edit and delete
 * buttons with the adapter's child-click listener.
 */
package com.taldelix.mvp.myorders;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

/**
 * 求购适配器
 */

public class DemandAdapter extends BaseQuickAdapter<DemandMineBean, BaseViewHolder> {

    public DemandAdapter(List<DemandMineBean> data) {
        super(R.layout.item_demand_all,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DemandMineBean item) {

        String status = item.status;
        ImageView iv_status = helper.getView(R.id.iv_status);
        TextView tv_status = helper.getView(R.id.tv_status);
        // Only these two exact literals restyle the row. Any other status keeps the icon and color
        // that an earlier binding of this recycled view left.
        if(status.equals("正常")){
            iv_status.setImageResource(R.drawable.normal);
            tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.yellow));
        }else if(status.equals("已过期")){
            iv_status.setImageResource(R.drawable.be_overdue);
            tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.light_black));
        }
        helper.setText(R.id.tv_status,item.status);
        helper.setText(R.id.tv_name,item.gn);
        helper.setText(R.id.tv_size,item.an);
        helper.setText(R.id.tv_price,item.price);
        // The quantity and unit are joined without a separator, so num "20" and unit "kg" show as
        // "20kg".
        helper.setText(R.id.tv_num,item.num+item.unit);
        helper.setText(R.id.tv_time,item.time);
        helper.setText(R.id.tv_day,item.days);
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_delete);
    }
}
