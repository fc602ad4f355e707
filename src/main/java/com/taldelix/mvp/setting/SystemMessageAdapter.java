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
        addItemType(SystemMessageBean.NO_TITLE, R.layout.item_new_message);
        addItemType(SystemMessageBean.NORMAL, R.layout.item_sys_normal);
        addItemType(SystemMessageBean.DETAIL, R.layout.item_new_content_nopic);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMessageBean item) {
        helper.setText(R.id.tv_time,item.time);
        switch (helper.getItemViewType()) {
            // NO_TITLE rows have no title, so only the content is set.
            case SystemMessageBean.NO_TITLE:
                helper.setText(R.id.tv_content,item.content);
                break;
            // NORMAL and DETAIL fill the same views and differ only in their layout.
            case SystemMessageBean.NORMAL:
                helper.setText(R.id.tv_title,item.title);
                helper.setText(R.id.tv_content,item.content);
                break;
            case SystemMessageBean.DETAIL:
                helper.setText(R.id.tv_title,item.title);
                helper.setText(R.id.tv_content,item.content);
                break;
        }
    }
}
