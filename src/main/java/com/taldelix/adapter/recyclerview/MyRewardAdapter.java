/*
 * Binds each MyRewardBean to an item_myreward row by copying money, create_time and title into
 * text views. The amount is shown as the raw string, with no currency formatting.
 */
package com.taldelix.adapter.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;
import com.taldelix.bean.MyRewardBean;

import java.util.List;

/**
 * 我的打赏
 */
public class MyRewardAdapter extends BaseQuickAdapter<MyRewardBean,BaseViewHolder> {

    public MyRewardAdapter(List<MyRewardBean> dataAllSource) {
        super(R.layout.item_myreward, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, MyRewardBean item) {
        helper.setText(R.id.tv_money,item.money);
        helper.setText(R.id.tv_time,item.create_time);
        helper.setText(R.id.tv_title,item.title);


    }


}
