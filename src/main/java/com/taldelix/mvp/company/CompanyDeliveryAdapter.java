/*
 * Binds each CompanyDeliveryBean to an item_company_delivery row, showing the company name, route
 * ends, the raw type value and the add time. Edit and delete are registered as child clicks, so
 * whoever sets the adapter's child click listener handles them.
 */
package com.taldelix.mvp.company;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

public class CompanyDeliveryAdapter extends BaseQuickAdapter<CompanyDeliveryBean, BaseViewHolder> {
    public CompanyDeliveryAdapter(List<CompanyDeliveryBean> list) {
        super(R.layout.item_company_delivery, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyDeliveryBean item) {
        helper.addOnClickListener(R.id.tv_edit).addOnClickListener(R.id.tv_delete);
        helper.setText(R.id.tv_company,item.company_name);
        helper.setText(R.id.tv_car,item.type);
        helper.setText(R.id.tv_start,item.begin_area);
        helper.setText(R.id.tv_end,item.end_area);
        helper.setText(R.id.tv_time,item.add_time);
    }
}
