/*
 * Binds each StoreBean to an item_store_list row, copying type, area, heigh and address into text
 * views and loading img into iv_pic with Glide.
 */
package com.taldelix.adapter.recyclerview;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;
import com.taldelix.bean.StoreBean;

import java.util.List;

/**
 * 门店适配器
 */
public class StoreAdapter extends BaseQuickAdapter<StoreBean,BaseViewHolder> {

    public StoreAdapter(List<StoreBean> dataAllSource) {
        super(R.layout.item_store_list, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, StoreBean item) {
        helper.setText(R.id.tv_type,item.type);
        helper.setText(R.id.tv_area,item.area);
        helper.setText(R.id.tv_heigh,item.heigh);
        helper.setText(R.id.tv_address,item.address);
        // Unlike the other adapters here, img is passed to Glide as it is. There is no
        // Constants.IMG_IP prefix and no empty-string placeholder, so img must already be a
        // complete loadable source.
        Glide.with(mContext).load(item.img).into((ImageView) helper.getView(R.id.iv_pic));
    }


}
