/*
 * Binds each HerbalBean to an item_herbal row. The title, content and time are copied into text
 * views. The picture comes either from a bundled placeholder or from the image host through Glide.
 */
package com.taldelix.adapter.recyclerview;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.bean.HerbalBean;

import java.util.List;

public class HerbalListAdapter extends BaseQuickAdapter<HerbalBean,BaseViewHolder> {

    public HerbalListAdapter(List<HerbalBean> dataAllSource) {
        super(R.layout.item_herbal, dataAllSource);

    }

    @Override
    protected void convert(BaseViewHolder helper, HerbalBean item) {
        helper.setText(R.id.tv_title,item.title);
        helper.setText(R.id.tv_content,item.content);
        helper.setText(R.id.tv_time,item.time);
        // pic must be non-null. An empty string shows the noherbal drawable; otherwise the path is
        // appended to Constants.IMG_IP and loaded asynchronously.
        if (item.pic.equals("")){
            helper.setImageResource(R.id.iv_pic,R.drawable.noherbal);
        }else {
            Glide.with(mContext).load(Constants.IMG_IP+item.pic).into((ImageView)helper.getView(R.id.iv_pic));
        }

    }

}
