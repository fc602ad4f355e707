/*
 * Binds NormalDemandBean items to rows built from item_normal_demand in a BaseQuickAdapter list.
 * NormalDemandPresenter produces the beans from the demand list response.
 */
package com.taldelix.mvp.demand;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

/**
 * 普通需求适配器
 */

public class NormalDemandAdapter extends BaseQuickAdapter<NormalDemandBean, BaseViewHolder> {

    public NormalDemandAdapter(List<NormalDemandBean> data) {
        super(R.layout.item_normal_demand, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NormalDemandBean item) {
        // Registers the phone icon as a child-click target, so taps on it reach the adapter's item
        // child click listener instead of the row click.
        helper.addOnClickListener(R.id.iv_phone);
        helper.setText(R.id.tv_name, item.gn);
        helper.setText(R.id.tv_attr, item.an);
        helper.setText(R.id.tv_contact, item.contacts);
        // Quantity and unit are joined with no separator. For example, num "5" and unit "kg" show
        // as "5kg".
        helper.setText(R.id.tv_num, item.num + item.unit);
        helper.setText(R.id.tv_place, item.o_area);
        helper.setText(R.id.tv_day, item.days);
    }
}
