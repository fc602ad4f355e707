/*
 * Binds FindHerbalBean rows to item_find_herbal. Title, descrip and view go to text views, and
 * Glide loads the thumbnail.
 */
package com.taldelix.mvp.find;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

public class FindHerbalAdapter extends BaseQuickAdapter<FindHerbalBean, BaseViewHolder> {

    public FindHerbalAdapter(List<FindHerbalBean> data) {
        super(R.layout.item_find_herbal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindHerbalBean item) {

        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_content, item.descrip);
        helper.setText(R.id.tv_view, item.view);
        // The image URL is Constants.IMG_IP followed by thumb, loaded into iv_pic through the
        // adapter's mContext; this adapter sets no fallback drawable.
        Glide.with(mContext).load(Constants.IMG_IP + item.thumb).into((ImageView) helper.getView(R.id.iv_pic));
    }
}
