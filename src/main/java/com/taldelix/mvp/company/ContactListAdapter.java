/*
 * Binds each ContactListBean into an item_contact_list row, showing its contact name, QQ number,
 * mobile and creation time, and makes the row's edit and delete views report child clicks.
 */
package com.taldelix.mvp.company;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.R;

import java.util.List;

/**
 * 联系人列表控制器
 */

public class ContactListAdapter extends BaseQuickAdapter<ContactListBean, BaseViewHolder> {

    public ContactListAdapter(List<ContactListBean> data) {
        super(R.layout.item_contact_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactListBean item) {
        // Both ids are registered so the adapter's item-child click listener can tell an edit tap
        // from a delete tap on the same row.
        helper.addOnClickListener(R.id.tv_edit)
                .addOnClickListener(R.id.tv_delete);
        helper.setText(R.id.tv_contact, item.contacts);
        helper.setText(R.id.tv_qq, item.qq);
        helper.setText(R.id.tv_tel, item.mobile);
        helper.setText(R.id.tv_time, item.create_time);
    }

}
