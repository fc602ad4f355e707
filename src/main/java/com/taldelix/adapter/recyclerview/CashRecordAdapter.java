/*
 * Binds withdrawal records, held as RechargeBean, to item_cash rows. Each row shows the amount,
 * the creation time and a status label whose text, colour and visibility come from the status
 * code.
 */
package com.taldelix.adapter.recyclerview;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;
import com.taldelix.bean.RechargeBean;

import java.util.List;

/**
 * 提现记录适配器
 */
public class CashRecordAdapter extends BaseQuickAdapter<RechargeBean,BaseViewHolder> {

    public CashRecordAdapter(List<RechargeBean> dataAllSource) {
        super(R.layout.item_cash, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeBean item) {
        helper.setText(R.id.tv_money,item.money);
        helper.setText(R.id.tv_time,item.create_time);
        TextView tv_status = helper.getView(R.id.tv_status);
        // status is compared as a string and must be non-null, because a string switch on null
        // throws NullPointerException. Any value other than "1", "2" or "3" sets nothing, so a
        // recycled row keeps the label state of its previous item.
        switch (item.status){
            case "1":
                tv_status.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_status,"处理中");
                tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.yellow));
                break;
            // GONE rather than INVISIBLE, so the hidden label takes no space in the row.
            case "2":tv_status.setVisibility(View.GONE);
                break;
            case "3":tv_status.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_status,"处理失败");
                tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.colorTheme));
                break;
        }

    }

}
