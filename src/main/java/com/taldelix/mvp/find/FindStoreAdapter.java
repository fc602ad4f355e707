/*
 * Binds each FindStoreBean to an item_find_store row: four text fields and a thumbnail loaded with
 * Glide.
 */
package com.taldelix.mvp.find;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

public class FindStoreAdapter extends BaseQuickAdapter<FindStoreBean, BaseViewHolder> {

    public FindStoreAdapter(List<FindStoreBean> data) {
        super(R.layout.item_find_store, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindStoreBean item) {
        helper.setText(R.id.tv_address, item.address);
        helper.setText(R.id.tv_type, item.type);
        helper.setText(R.id.tv_size, item.size);
        helper.setText(R.id.tv_view, item.view);
        // The image URL is IMG_IP followed by thumb; a bean without thumb still loads from the
        // bare prefix.
        Glide.with(mContext).load(Constants.IMG_IP + item.thumb).into((ImageView) helper.getView(R.id.iv_pic));
    }
}
