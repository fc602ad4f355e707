package com.taldelix.mvp.setting;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

/**
 * Three layouts keyed by SystemMessageBean.getItemType: 0 NO_TITLE, 1 NORMAL, 2 DETAIL.
 */
public class SystemMessageAdapter extends BaseMultiItemQuickAdapter<SystemMessageBean, BaseViewHolder> {

    public SystemMessageAdapter(List<SystemMessageBean> data) {
        super(data);
        addItemType(0, R.layout.item_new_message);
        addItemType(1, R.layout.item_sys_normal);
        addItemType(2, R.layout.item_new_content_nopic);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMessageBean item) {
        helper.setText(R.id.tv_time,item.time);
        switch (helper.getItemViewType()) {
            // NO_TITLE rows have no title, so only the content is set.
            case 0:
                helper.setText(R.id.tv_content,item.content);
                break;
            // NORMAL and DETAIL fill the same views and differ only in their layout.
            case 1:
                helper.setText(R.id.tv_title,item.title);
                helper.setText(R.id.tv_content,item.content);
                break;
            case 2:
                helper.setText(R.id.tv_title,item.title);
                helper.setText(R.id.tv_content,item.content);
                break;
        }
    }
}
