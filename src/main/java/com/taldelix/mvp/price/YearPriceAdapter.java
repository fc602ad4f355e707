/*
 * Shows one YearPriceBean per row: the year label, then twelve month cells filled from the bean's
 * list in order.
 */
package com.taldelix.mvp.price;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

/**
 * 月度行情列表适配器
 */

public class YearPriceAdapter extends BaseQuickAdapter<YearPriceBean, BaseViewHolder> {

    public YearPriceAdapter(List<YearPriceBean> data) {
        super(R.layout.item_year_price, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YearPriceBean item) {
        helper.setText(R.id.tv_year, item.y);
        // Indices 0 to 11 are read without any check, so the list must hold at least twelve
        // entries. YearPriceBean's constructor always leaves exactly twelve, and an empty entry
        // shows as a blank cell.
        helper.setText(R.id.tv_m1, item.list.get(0));
        helper.setText(R.id.tv_m2, item.list.get(1));
        helper.setText(R.id.tv_m3, item.list.get(2));
        helper.setText(R.id.tv_m4, item.list.get(3));
        helper.setText(R.id.tv_m5, item.list.get(4));
        helper.setText(R.id.tv_m6, item.list.get(5));
        helper.setText(R.id.tv_m7, item.list.get(6));
        helper.setText(R.id.tv_m8, item.list.get(7));
        helper.setText(R.id.tv_m9, item.list.get(8));
        helper.setText(R.id.tv_m10, item.list.get(9));
        helper.setText(R.id.tv_m11, item.list.get(10));
        helper.setText(R.id.tv_m12, item.list.get(11));
    }
}
