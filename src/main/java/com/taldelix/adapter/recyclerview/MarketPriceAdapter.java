/*
 * Binds each PriceBean to an item_market_price row by copying goods_name, price, origin,
 * goods_attr_name and trend into five text views as plain strings. No parsing, formatting or
 * colouring of the price or trend happens here.
 */
package com.taldelix.adapter.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;
import com.taldelix.mvp.price.PriceBean;

import java.util.List;

public class MarketPriceAdapter extends BaseQuickAdapter<PriceBean,BaseViewHolder> {

    public MarketPriceAdapter(List<PriceBean> dataAllSource) {
        super(R.layout.item_market_price, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, PriceBean item) {
        helper.setText(R.id.tv_name,item.goods_name);
        helper.setText(R.id.tv_price,item.price);
        helper.setText(R.id.tv_place,item.origin);
        helper.setText(R.id.tv_size,item.goods_attr_name);
        helper.setText(R.id.tv_trend,item.trend);

    }


}
