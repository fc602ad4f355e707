/*
 * Binds each DeliveryBean to an item_delivery_list row by copying company_name, type, begin and
 * end into four text views unchanged. convert does no formatting or checks, so each field is shown
 * exactly as received.
 */
package com.taldelix.adapter.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;
import com.taldelix.bean.DeliveryBean;

import java.util.List;

/**
 * 物流
 */
public class DeliveryAdapter extends BaseQuickAdapter<DeliveryBean,BaseViewHolder> {

    public DeliveryAdapter(List<DeliveryBean> dataAllSource) {
        super(R.layout.item_delivery_list, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryBean item) {
        helper.setText(R.id.tv_company,item.company_name);
        helper.setText(R.id.tv_car,item.type);
        helper.setText(R.id.tv_start,item.begin);
        helper.setText(R.id.tv_end,item.end);
    }


}
