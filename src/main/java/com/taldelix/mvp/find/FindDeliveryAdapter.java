/*
 * Binds FindDeliveryBean rows to the item_find_delivery layout, showing the joined begin and end,
 * the type and the view text.
 */
package com.taldelix.mvp.find;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

public class FindDeliveryAdapter extends BaseQuickAdapter<FindDeliveryBean, BaseViewHolder> {

    public FindDeliveryAdapter(List<FindDeliveryBean> data) {
        super(R.layout.item_find_delivery, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindDeliveryBean item) {
        // The title joins begin and end with a spaced dash; for example, begin "A" and end "B"
        // give "A  -  B".
        helper.setText(R.id.tv_title,item.begin +"  -  "+item.end);
        helper.setText(R.id.tv_type,item.type);
        helper.setText(R.id.tv_view, item.view);

    }
}
