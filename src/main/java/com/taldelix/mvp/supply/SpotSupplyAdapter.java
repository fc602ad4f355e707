/*
 * Binds each SpotSupplyBean of the list to one item_spot_supply row. The text fields go into their
 * TextViews, Glide loads the picture, and company_status decides whether the enterprise badge is
 * visible.
 */
package com.taldelix.mvp.supply;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

public class SpotSupplyAdapter extends BaseQuickAdapter<SpotSupplyBean, BaseViewHolder> {
    public SpotSupplyAdapter(List<SpotSupplyBean> data) {
        super(R.layout.item_spot_supply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpotSupplyBean item) {
        helper.setText(R.id.tv_name, item.gn);
        helper.setText(R.id.tv_price, item.price);
        helper.setText(R.id.tv_attr, item.an);
        helper.setText(R.id.tv_place, item.o_area);
        helper.setText(R.id.tv_store, item.s_area);
        helper.setText(R.id.tv_quolity, item.standard);

        //加载图片
        ImageView icon = helper.getView(R.id.iv_pic);
        // item.img holds a relative path, so the IMG_IP prefix is put in front of it before Glide
        // loads it into the row's ImageView.
        Glide.with(mContext).load(Constants.IMG_IP + item.img).into(icon);

        //company_status 为 "0" 时隐藏企业标识
        if (item.company_status.equals("0")) {
            helper.getView(R.id.iv_enterprise).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_enterprise).setVisibility(View.VISIBLE);
        }
    }
}
