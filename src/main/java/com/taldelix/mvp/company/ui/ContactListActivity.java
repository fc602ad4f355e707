/*
 * Shows the user's contacts in a paged RecyclerView with edit and delete actions on each row.
 * Whenever the screen starts, refreshData reloads from page 1. The adapter's load-more callback
 * asks the presenter for the next page. Results come back through the view callbacks, which
 * replace the rows, append to them, or show an empty or error view. Edit opens
 * ContactReleaseActivity with the row's id. Delete asks for confirmation, sends the id, and
 * reloads the list on success.
 */
package com.taldelix.mvp.company.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.adorkable.iosdialog.AlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.ContactListAdapter;
import com.taldelix.mvp.company.ContactListBean;
import com.taldelix.mvp.company.contract.ContactListContract;
import com.taldelix.mvp.company.presenter.ContactListPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactListActivity extends BaseActivity implements ContactListContract.ContactListView, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Gets this activity as its view, so list, page and delete results come back through the
     * callbacks below.
     */
    private ContactListPresenter presenter = new ContactListPresenter(this);

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private ContactListAdapter adapter;
    /**
     * Must be the same list the adapter displays, because row clicks index into it by adapter
     * position and loadMoreSuccess appends to it.
     */
    private List<ContactListBean> list = new ArrayList<>();
    /**
     * One-based number of the last page requested; it is reset on refresh and rolled back when a
     * load-more fails.
     */
    private int page = 1;

    private Dialog dialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here also runs when the user comes back from ContactReleaseActivity, so added
        // or edited contacts show without further code.
        refreshData();
    }

    @Override
    public void setContentView() {

        setContentView(R.layout.activity_contact_list);

    }

    @Override
    public void initViews() {

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    }

    private void refreshData() {
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("p", "" + page);
        // Asks for the first page again and resets the page count, so later load-more requests
        // continue from page 2.
        presenter.refreshTestingList(map);

    }


    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new ContactListAdapter(list);
        // Lets the adapter call onLoadMoreRequested as the RecyclerView scrolls near the end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initListeners() {


        // The adapter is created in initData, so this assumes initData has already run.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                switch (view.getId()) {

                    case R.id.tv_edit:

                        Intent intent = new Intent(mContext, ContactReleaseActivity.class);
                        // Passing the id puts ContactReleaseActivity in edit mode; without it that
                        // screen creates a new contact.
                        intent.putExtra("id", list.get(position).id);
                        startActivity(intent);

                        break;

                    case R.id.tv_delete:

                        AlertDialog dialog = new AlertDialog(mContext).builder().setTitle("提示");
                        dialog.setCancelable(true);
                        dialog.setMsg("确认删除本条联系人信息？");
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // position is final so this later click can look up the row it was
                                // opened for; on success deleteSuccess reloads from page 1.
                                Map<String, String> map = new HashMap<>();
                                map.put("uid", LoginUtils.getUid(mContext));
                                map.put("token", LoginUtils.getToken(mContext));
                                map.put("clientType", "1");
                                map.put("id", list.get(position).id);
                                presenter.testDelete(map);
                            }
                        });
                        dialog.show();

                        break;

                    default:
                        break;

                }
            }
        });
    }

    //加载更多
    @Override
    public void onLoadMoreRequested() {

        // The page is increased before the request; on a failure loadMoreFail lowers it again.
        page += 1;
        Map<String, String> map = new HashMap<>();
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("p", "" + page);
        presenter.loadMoreTestingList(map);

    }


    @Override
    public void refreshSuccess(List<ContactListBean> list) {
        // Replaces the field with the new first page and gives that list to the adapter, so clicks
        // and later appends use the rows on screen.
        this.list = list;
        adapter.setNewData(this.list);

    }

    @Override
    public void refreshNoData() {
        // Clears the rows before the no-data layout is set as the empty view; refreshFail does the
        // same with the error layout.
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }

    @Override
    public void refreshFail() {

        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);

    }

    @Override
    public void loadMoreSuccess(List<ContactListBean> list) {

        this.list.addAll(list);
        // Redraws after the append, then loadMoreComplete lets the adapter ask for the next page.
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();

    }

    @Override
    public void loadMoreFail() {

        // The page was not loaded, so a retry must request it again.
        page -= 1;
        adapter.loadMoreFail();

    }

    @Override
    public void loadMoreEnd() {

        // Signals that no pages remain, so the adapter stops asking for more.
        adapter.loadMoreEnd();

    }

    @Override
    public void deleteSuccess(String msg) {
        refreshData();
        ToastUtils.onlyToast(mContext, msg);

    }

    @Override
    public void deleteFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);

    }


    //进度条
    @Override
    public void progressShow() {
        // Built once and shown only when not already visible, so overlapping requests do not stack
        // dialogs.
        if (dialog == null) {
            dialog = ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void progressHide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }


}
