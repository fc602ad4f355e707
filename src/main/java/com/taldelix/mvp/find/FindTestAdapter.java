/*
 * Binds each FindTestBean to an item_find_test row as four plain text fields; unlike the store and
 * supply rows it loads no image.
 */
package com.taldelix.mvp.find;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

public class FindTestAdapter extends BaseQuickAdapter<FindTestBean, BaseViewHolder> {

    public FindTestAdapter(List<FindTestBean> data) {
        super(R.layout.item_find_test, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FindTestBean item) {
        // The id is not shown; FindParentAdapter reads it from the bean when a row is tapped.
        helper.setText(R.id.tv_company, item.cname);
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_address, item.address);
        helper.setText(R.id.tv_view, item.view);
    }
}
