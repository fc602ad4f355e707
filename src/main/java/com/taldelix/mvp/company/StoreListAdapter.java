/*
 * Binds each StoreListBean into an item_company_store_list row with type, size, height, address
 * and update time as text, and loads its img through Glide. Edit and delete taps are reported as
 * child clicks.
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
 * 库房列表控制器
 */

public class StoreListAdapter extends BaseQuickAdapter<StoreListBean,BaseViewHolder>{

    public StoreListAdapter(List<StoreListBean> data) {
        super(R.layout.item_company_store_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreListBean item) {

        helper.addOnClickListener(R.id.tv_edit)
                .addOnClickListener(R.id.tv_delete);
        // The raw type value is shown, not type_name, and size and height appear without unit_size
        // or unit_height.
        helper.setText(R.id.tv_type, item.type);
        helper.setText(R.id.tv_area, item.size);
        helper.setText(R.id.tv_heigh, item.height);
        helper.setText(R.id.tv_address, item.address);
        helper.setText(R.id.tv_time, item.update_time);

        // Only the single img field is loaded, joined to Constants.IMG_IP; the imgs list is not
        // read here.
        Glide.with(mContext).load(Constants.IMG_IP + item.img)
                .into((ImageView) helper.getView(R.id.iv_pic));
    }

}
