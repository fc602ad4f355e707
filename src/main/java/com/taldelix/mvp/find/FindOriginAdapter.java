/*
 * Binds FindOriginBean rows to item_find_origin. It fills six text views from gn, an, price,
 * s_area, standard and view, and Glide loads the thumbnail.
 */
package com.taldelix.mvp.find;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

public class FindOriginAdapter extends BaseQuickAdapter<FindOriginBean, BaseViewHolder> {
    public FindOriginAdapter(List<FindOriginBean> data) {
        super(R.layout.item_find_origin, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindOriginBean item) {
        helper.setText(R.id.tv_name, item.gn);
        helper.setText(R.id.tv_attr, item.an);
        helper.setText(R.id.tv_price, item.price);
        helper.setText(R.id.tv_address, item.s_area);
        helper.setText(R.id.tv_quolity, item.standard);
        helper.setText(R.id.tv_view, item.view);
        // The picture URL is Constants.IMG_IP followed by thumb, loaded into iv_pic through the
        // adapter's mContext.
        Glide.with(mContext).load(Constants.IMG_IP + item.thumb).into((ImageView) helper.getView(R.id.iv_pic));

    }
}
