/*
 * Binds each RewardBean to an item_reward row with the rewarder's name, the amount and an avatar.
 * The amount block is hidden when no amount is given.
 */
package com.taldelix.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.bean.RewardBean;

import java.util.List;

/**
 * 打赏列表适配器
 */
public class RewardListAdapter extends BaseQuickAdapter<RewardBean,BaseViewHolder> {

    public RewardListAdapter(List<RewardBean> dataAllSource) {
        super(R.layout.item_reward, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, RewardBean item) {
        helper.setText(R.id.tv_realname,item.reward_name);
        helper.setText(R.id.tv_money,item.money);
        // head_pic must be non-null. An empty string shows the preter placeholder; otherwise Glide
        // loads from Constants.IMG_IP plus the path.
        if (item.head_pic.equals("")){
            helper.setImageResource(R.id.iv_head,R.drawable.preter);
        }else {
            Glide.with(mContext).load(Constants.IMG_IP+item.head_pic).into((ImageView) helper.getView(R.id.iv_head));
        }

        // money is still written to tv_money above. An empty value hides the whole ll_money
        // container, and visibility is set in both directions so recycled rows stay correct.
        if (item.money.equals("")){
            helper.getView(R.id.ll_money).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.ll_money).setVisibility(View.VISIBLE);
        }
    }


}
