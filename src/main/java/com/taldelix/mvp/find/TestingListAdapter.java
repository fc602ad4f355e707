/*
 * Binds each TestingListBean to an item_testing_list row, showing its agency_name, content and
 * address as text.
 */
package com.taldelix.mvp.find;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

public class TestingListAdapter extends BaseQuickAdapter<TestingListBean, BaseViewHolder> {
    public TestingListAdapter(List<TestingListBean> list) {
        super(R.layout.item_testing_list, list);    //要实现的item
    }

    @Override
    protected void convert(BaseViewHolder helper, TestingListBean item) {
        // agency_name fills tv_company here, where FindTestAdapter fills a view of the same id
        // from cname.
        helper.setText(R.id.tv_company, item.agency_name);
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_place, item.address);
    }
}
