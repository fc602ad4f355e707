/*
 * Binds browse-history rows of two kinds, date headers and record entries, to their own layouts,
 * choosing each by the item's view type. One edit flag, flipped by notifyEdit, decides whether
 * each record's checkbox shows, and every flip redraws all rows; the checkbox image follows each
 * record's own checked field.
 */
package com.taldelix.mvp.mine;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;

import java.util.List;

//浏览记录
public class BrowseAdapter extends BaseMultiItemQuickAdapter<BrowseRecordBean, BaseViewHolder> {

    /**
     * Read on every bind; being public it can also be set directly, but then rows only change on
     * the next notify call.
     */
    public Boolean isEdit = false;

    public BrowseAdapter(List<BrowseRecordBean> data) {
        super(data);
        addItemType(BrowseRecordBean.HEADER, R.layout.item_browse_record_header);
        addItemType(BrowseRecordBean.CONTENT, R.layout.item_browse_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BrowseRecordBean item) {
        switch (helper.getItemViewType()) {
            case BrowseRecordBean.HEADER:
                helper.setText(R.id.tv_date, item.date);
                break;
            case BrowseRecordBean.CONTENT:

                helper.setText(R.id.tv_title, item.title);

                // The thumbnail path is appended to Constants.IMG_IP to form the address Glide
                // loads.
                Glide.with(mContext)
                        .load(Constants.IMG_IP + item.thumb)
                        .into((ImageView) helper.getView(R.id.iv_pic));

                ImageView checkbox = helper.getView(R.id.checkbox);

                if (isEdit) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.GONE);
                }

                // Checked state is only read here; nothing in this adapter changes it, so whoever
                // toggles it must also refresh the list.
                if (item.checked) {
                    checkbox.setImageResource(R.drawable.footprint_on);
                } else {
                    checkbox.setImageResource(R.drawable.footprint_off);
                }

                break;
        }


    }

    public void notifyEdit() {
        isEdit = !isEdit;
        notifyDataSetChanged();
    }

    public void notifyCheck() {

    }

    public Boolean getEdit() {
        return isEdit;
    }
}
