/*
 * Binds FindMarketBean rows to item_find_market. It shows title and type, up to three entries of
 * the n list in three clickable name views, and the view text.
 */
package com.taldelix.mvp.find;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

public class FindMarketAdapter extends BaseQuickAdapter<FindMarketBean, BaseViewHolder> {

    public FindMarketAdapter(List<FindMarketBean> data) {
        super(R.layout.item_find_market, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindMarketBean item) {
        // Registers the three name views as child-click targets on every bind. Taps reach
        // BaseQuickAdapter's item-child click listener with the view id, which tells which name
        // was tapped.
        helper.addOnClickListener(R.id.tv_name);
        helper.addOnClickListener(R.id.tv_name2);
        helper.addOnClickListener(R.id.tv_name3);
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_type, item.type);

        // Every slot is set on each bind, with empty text for missing entries, so recycled holders
        // drop names from an earlier item. For example, two names fill tv_name and tv_name2 and
        // clear tv_name3, and lists longer than three show only the first three.
        switch (item.n.size()) {
            case 0:
                helper.setText(R.id.tv_name, "");
                helper.setText(R.id.tv_name2, "");
                helper.setText(R.id.tv_name3, "");
                break;
            case 1:
                helper.setText(R.id.tv_name, item.n.get(0));
                helper.setText(R.id.tv_name2, "");
                helper.setText(R.id.tv_name3, "");
                break;
            case 2:
                helper.setText(R.id.tv_name, item.n.get(0));
                helper.setText(R.id.tv_name2, item.n.get(1));
                helper.setText(R.id.tv_name3, "");
                break;
            case 3:
            default:
                helper.setText(R.id.tv_name, item.n.get(0));
                helper.setText(R.id.tv_name2, item.n.get(1));
                helper.setText(R.id.tv_name3, item.n.get(2));
                break;
        }
        helper.setText(R.id.tv_view, item.view);

    }
}
