/*
 * Binds each RechargeBean to an item_recharge row, showing only money and create_time. Unlike the
 * withdrawal list, which uses the same bean, this adapter never reads status.
 */
package com.taldelix.adapter.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;
import com.taldelix.bean.RechargeBean;

import java.util.List;

/**
 * 充值记录适配器
 */
public class RechargeAdapter extends BaseQuickAdapter<RechargeBean,BaseViewHolder> {

    public RechargeAdapter(List<RechargeBean> dataAllSource) {
        super(R.layout.item_recharge, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeBean item) {
        helper.setText(R.id.tv_money,item.money);
        helper.setText(R.id.tv_time,item.create_time);
    }


}
