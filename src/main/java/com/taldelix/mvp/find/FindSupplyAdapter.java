/*
 * Fills each item_find_supply row from a FindSupplyBean: six text fields plus a Glide-loaded
 * thumbnail.
 */
package com.taldelix.mvp.find;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

public class FindSupplyAdapter extends BaseQuickAdapter<FindSupplyBean, BaseViewHolder> {

    public FindSupplyAdapter(List<FindSupplyBean> data) {
        super(R.layout.item_find_supply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindSupplyBean item) {
        // Every value is shown as the raw string read from JSON, so price and view appear exactly
        // as parsed, with no formatting.
        helper.setText(R.id.tv_name, item.gn);
        helper.setText(R.id.tv_attr, item.an);
        helper.setText(R.id.tv_price, item.price);
        helper.setText(R.id.tv_address, item.s_area);
        helper.setText(R.id.tv_quolity, item.standard);
        helper.setText(R.id.tv_view, item.view);
        // Same image rule as the store rows: IMG_IP plus thumb.
        Glide.with(mContext).load(Constants.IMG_IP + item.thumb).into((ImageView) helper.getView(R.id.iv_pic));
    }
}
