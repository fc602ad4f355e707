/*
 * Binds HistoryPriceBean rows into the item_price_list layout, writing the time and price text and
 * shading the row background by its adapter position.
 */
package com.taldelix.mvp.price;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

/**
 * 历史行情列表适配器
 */

public class PriceListAdapter extends BaseQuickAdapter<HistoryPriceBean, BaseViewHolder> {


    public PriceListAdapter(List<HistoryPriceBean> data) {
        super(R.layout.item_price_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryPriceBean item) {
        helper.setText(R.id.tv_time, item.time);
        helper.setText(R.id.tv_price, item.price);
        int position = helper.getPosition();
        RelativeLayout rlAll = helper.getView(R.id.rl_all);
        // Both branches set a color because a recycled holder keeps its old background. Position 0
        // gets the fixed hex color, position 1 gets white, and position 2 gets the hex color
        // again.
        if (position % 2 == 1) {
            rlAll.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            rlAll.setBackgroundColor(Color.parseColor("#f6f7f7"));
        }
    }
}
