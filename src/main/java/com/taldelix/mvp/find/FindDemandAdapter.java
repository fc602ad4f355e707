/*
 * Binds FindDemandBean rows to item_find_demand, copying gn, an, o_area and view into four text
 * views with no formatting; id is not shown.
 */
package com.taldelix.mvp.find;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

public class FindDemandAdapter extends BaseQuickAdapter<FindDemandBean, BaseViewHolder> {

    public FindDemandAdapter(List<FindDemandBean> data) {
        super(R.layout.item_find_demand, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindDemandBean item) {
        // Values are set exactly as parsed, so an empty string from a missing key leaves that view
        // blank.
        helper.setText(R.id.tv_name, item.gn);
        helper.setText(R.id.tv_attr, item.an);
        helper.setText(R.id.tv_address, item.o_area);
        helper.setText(R.id.tv_view, item.view);
    }
}
