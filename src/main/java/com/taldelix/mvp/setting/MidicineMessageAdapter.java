package com.taldelix.mvp.setting;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

/**
 * Row layouts are keyed by the values returned from MidicineMessageBean.getItemType.
 */
public class MidicineMessageAdapter extends BaseMultiItemQuickAdapter<MidicineMessageBean, BaseViewHolder> {

    public MidicineMessageAdapter(List<MidicineMessageBean> data) {
        super(data);
        addItemType(MidicineMessageBean.NO_TITLE, R.layout.item_new_message);
        addItemType(MidicineMessageBean.NORMAL, R.layout.item_sys_normal);
        addItemType(MidicineMessageBean.DETAIL, R.layout.item_new_content_nopic);
        addItemType(MidicineMessageBean.DETAIL_PIC, R.layout.item_new_content);
        addItemType(MidicineMessageBean.BANNER, R.layout.item_new_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, MidicineMessageBean item) {
        helper.setText(R.id.tv_time,item.time);
        switch (helper.getItemViewType()) {
            // Only the time and text are shown.
            case MidicineMessageBean.NO_TITLE:
                helper.setText(R.id.tv_content,item.content);
                break;
            case MidicineMessageBean.BANNER:
                // thumb is a path appended to Constants.IMG_IP to build the image address.
                Glide.with(mContext).load(Constants.IMG_IP + item.thumb).into((ImageView) helper.getView(R.id.iv_ad));
                break;
            case MidicineMessageBean.DETAIL_PIC:
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_content, item.content);
                // A missing thumb reads as "", and the picture is then hidden instead of loading
                // the bare prefix.
                if (item.thumb.equals("")) {
                    helper.getView(R.id.iv_pic).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.iv_pic).setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(Constants.IMG_IP + item.thumb).into((ImageView) helper.getView(R.id.iv_pic));
                }
                break;
        }
    }
}
