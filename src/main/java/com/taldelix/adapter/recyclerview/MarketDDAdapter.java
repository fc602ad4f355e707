/*
 * Binds each MarketDDBean to an item_marketdd row by copying title, descriptions, create_time and
 * view into four text views. The view count is shown as the raw string from the bean.
 */
package com.taldelix.adapter.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;
import com.taldelix.bean.MarketDDBean;

import java.util.List;

public class MarketDDAdapter extends BaseQuickAdapter<MarketDDBean,BaseViewHolder> {

    public MarketDDAdapter(List<MarketDDBean> dataAllSource) {
        super(R.layout.item_marketdd, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, MarketDDBean item) {
        helper.setText(R.id.tv_title,item.title);
        helper.setText(R.id.tv_content,item.descriptions);
        helper.setText(R.id.tv_time,item.create_time);
        helper.setText(R.id.tv_view,item.view);
    }


}
