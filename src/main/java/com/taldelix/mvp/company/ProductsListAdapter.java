/*
 * Binds each ProductsListBean into an item_products_list row, with name, origin area and creation
 * time as text and the product picture loaded by Glide. Edit and delete taps are reported as child
 * clicks.
 */
package com.taldelix.mvp.company;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

/**
 * 产品列表控制器
 */

public class ProductsListAdapter extends BaseQuickAdapter<ProductsListBean, BaseViewHolder> {

    public ProductsListAdapter(List<ProductsListBean> data) {
        super(R.layout.item_products_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductsListBean item) {
        helper.addOnClickListener(R.id.tv_edit)
                .addOnClickListener(R.id.tv_delete);
        helper.setText(R.id.tv_name, item.product_name);
        helper.setText(R.id.tv_address, item.origin_area);
        helper.setText(R.id.tv_time, item.create_time);

        // The image address is Constants.IMG_IP with img_url appended, so img_url is used as a
        // suffix of that prefix.
        Glide.with(mContext).load(Constants.IMG_IP + item.img_url)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

}
