/*
 * Binds award rows to two layouts: a header showing only a time, and a normal row showing title,
 * time and amount.
 */
package com.taldelix.mvp.mine;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

public class MineAwardAdapter extends BaseMultiItemQuickAdapter<MineAwardBean, BaseViewHolder> {

    public MineAwardAdapter(List<MineAwardBean> data) {
        super(data);
        addItemType(MineAwardBean.HEADER, R.layout.item_mineaward_header);
        addItemType(MineAwardBean.NORMAL, R.layout.item_mineward_normal);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineAwardBean item) {
        // Switching on item.type agrees with the view type because getItemType returns this same
        // field.
        switch (item.type) {
            case MineAwardBean.HEADER: {
                helper.setText(R.id.tv_time, item.time);
                break;
            }
            case MineAwardBean.NORMAL: {
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.tv_time, item.time);
                helper.setText(R.id.tv_money, item.money);
                break;
            }
        }
    }
}
