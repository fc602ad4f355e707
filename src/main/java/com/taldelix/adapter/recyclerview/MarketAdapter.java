/*
 * Binds each MarketBean post to an item_market row: seven text fields, an author avatar, a
 * horizontal strip of attached pictures and reward indicators. The picture strip is a nested
 * RecyclerView. On every bind it gets a fresh LinearLayoutManager and a ChatMedicineAdapter over
 * item.pic, so the thumbnail shape depends on how many pictures the post has. Each branch sets
 * visibility or image in both directions, so recycled rows do not keep state from an earlier item.
 */
package com.taldelix.adapter.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.bean.MarketBean;

import java.util.List;

public class MarketAdapter extends BaseQuickAdapter<MarketBean,BaseViewHolder> {

    public MarketAdapter(List<MarketBean> dataAllSource) {
        super(R.layout.item_market, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, MarketBean item) {
        helper.setText(R.id.tv_title,item.title);
        helper.setText(R.id.tv_content,item.content);
        helper.setText(R.id.tv_realname,item.author);
        helper.setText(R.id.tv_time,item.time);
        helper.setText(R.id.tv_view,item.view);
        helper.setText(R.id.tv_reward,item.total_reward);
        helper.setText(R.id.tv_comment,item.total_comment);
        ImageView iv_head = helper.getView(R.id.iv_head);

            // head_pic must be non-null. An empty string falls back to the preter drawable.
            if (!item.head_pic.equals("")){
                Glide.with(mContext).load(Constants.IMG_IP + item.head_pic).into(iv_head);

            }else {
                helper.setImageResource(R.id.iv_head,R.drawable.preter);
            }
        // pic must be non-null. An empty list hides the nested list instead of binding an empty
        // adapter to it.
        if (item.pic.size() == 0){
            helper.getView(R.id.recycler_view).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.recycler_view).setVisibility(View.VISIBLE);
            //图片
            RecyclerView recyclerView = helper.getView(R.id.recycler_view);
            // A new layout manager and adapter are created on each bind, replacing whatever the
            // recycled row's nested list held before.
            LinearLayoutManager linearLayoutManager= new LinearLayoutManager(mContext);
            //设置为横向排列
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            //设置布局管理器
            recyclerView.setLayoutManager(linearLayoutManager);
            //设置适配器
            recyclerView.setAdapter(new ChatMedicineAdapter(item.pic));
        }



        // The reward icon and count are hidden together when total_reward is empty, even though
        // tv_reward was already set above.
        if (item.total_reward.equals("")){
            helper.getView(R.id.iv_reward).setVisibility(View.GONE);
            helper.getView(R.id.tv_reward).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.iv_reward).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_reward).setVisibility(View.VISIBLE);
        }

        // Only the exact string "2" selects reward_have. Any other value, including an empty one,
        // shows the plain reward icon.
        if (item.is_reward.equals("2")){
            helper.setImageResource(R.id.iv_reward,R.drawable.reward_have);
        }else {
            helper.setImageResource(R.id.iv_reward,R.drawable.reward);

        }


    }


}
