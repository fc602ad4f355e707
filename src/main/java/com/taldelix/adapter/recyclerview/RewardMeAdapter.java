/*
 * Binds each RewardMeBean to an item_rewardme row by copying money, create_time and reward_name
 * into text views. reward_name fills tv_title, the view that MyRewardAdapter fills with a post
 * title.
 */
package com.taldelix.adapter.recyclerview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;
import com.taldelix.bean.RewardMeBean;

import java.util.List;

public class RewardMeAdapter extends BaseQuickAdapter<RewardMeBean,BaseViewHolder> {

    public RewardMeAdapter(List<RewardMeBean> dataAllSource) {
        super(R.layout.item_rewardme, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, RewardMeBean item) {
        helper.setText(R.id.tv_money,item.money);
        helper.setText(R.id.tv_time,item.create_time);
        helper.setText(R.id.tv_title,item.reward_name);


    }


}
