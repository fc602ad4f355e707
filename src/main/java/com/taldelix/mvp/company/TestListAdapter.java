/*
 * Binds each TestListBean into an item_test_list row with agency name, content, address and
 * creation time, and registers edit and delete as child clicks.
 */
package com.taldelix.mvp.company;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

/**
 * 报检列表控制器
 */

public class TestListAdapter extends BaseQuickAdapter<TestListBean, BaseViewHolder> {

    public TestListAdapter(List<TestListBean> data) {
        super(R.layout.item_test_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TestListBean item) {
        helper.addOnClickListener(R.id.tv_edit)
                .addOnClickListener(R.id.tv_delete);
        // Only these four fields reach the row; the bean's other fields are not displayed here.
        helper.setText(R.id.tv_company, item.agency_name);
        helper.setText(R.id.tv_content, item.content);
        helper.setText(R.id.tv_place, item.address);
        helper.setText(R.id.tv_time, item.create_time);
    }

}
