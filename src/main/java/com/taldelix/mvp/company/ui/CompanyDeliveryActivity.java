/*
 * Lists the company's records with paging, editing and deletion. onStart reloads page 1 each time
 * the screen becomes visible, onLoadMoreRequested fetches the next page, and the presenter's
 * callbacks replace, append to or clear the adapter's data. The page counter and the list field
 * are shared by these paths. Item clicks index into the list, and the counter is rolled back when
 * a page fails. Deleting asks for confirmation first and, on success, reloads from page 1.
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
import com.taldelix.activity.find.DeliveryDetailActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.CompanyDeliveryAdapter;
import com.taldelix.mvp.company.CompanyDeliveryBean;
import com.taldelix.mvp.company.contract.CompanyDeliveryContract;
import com.taldelix.mvp.company.presenter.CompanyDeliveryPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyDeliveryActivity extends BaseActivity implements CompanyDeliveryContract.CompanyDeliveryView,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private CompanyDeliveryAdapter adapter;
    /**
     * Must be the same list the adapter displays, since the click handlers look items up in it by
     * adapter position.
     */
    private List<CompanyDeliveryBean> list = new ArrayList<>();
    /**
     * Server page number, starting at 1; advanced before each load-more request and reset by
     * refreshData.
     */
    private int page = 1;
    private CompanyDeliveryPresenter presenter = new CompanyDeliveryPresenter(this);
    private Dialog dialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_company_delivery);
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * Refreshing here, not only at creation, means returning from the edit or detail screen
     * reloads the first page and picks up changes made there.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshData();
    }

    @Override
    public void initData() {
        // The adapter starts on this empty list, and the load-more listener is tied to the
        // RecyclerView so that reaching the end of the list calls onLoadMoreRequested.
        list = new ArrayList<>();
        adapter = new CompanyDeliveryAdapter(list);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Resets paging to page 1 before asking for a fresh list, so a later load-more continues from
     * page 2.
     */
    private void refreshData() {
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginUtils.getUid(mContext));
        params.put("token", LoginUtils.getToken(mContext));
        params.put("clientType", "1");
        params.put("p", page + "");
        presenter.refreshTestingList(params);
    }

    @Override
    public void initListeners() {
        // Uses the adapter built in initData, so this must run after that method has set it.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, DeliveryDetailActivity.class);
                intent.putExtra("id", list.get(position).id);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_edit:
                        Intent intent = new Intent(mContext, DeliveryReleaseActivity.class);
                        intent.putExtra("id", list.get(position).id);
                        startActivity(intent);
                        break;
                    case R.id.tv_delete:
                        // The delete request is sent only when the positive button is pressed; the
                        // negative button just closes the dialog.
                        AlertDialog dialog = new AlertDialog(mContext).builder().setTitle("提示");
                        dialog.setCancelable(true);
                        dialog.setMsg("确认删除本条物流信息？");
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> params = new HashMap<>();
                                params.put("uid", LoginUtils.getUid(mContext));
                                params.put("token", LoginUtils.getToken(mContext));
                                params.put("clientType", "1");
                                // position is read when the user confirms, so it indexes the list
                                // as it stands at that moment.
                                params.put("id", list.get(position).id);
                                presenter.testDelete(params);
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter moves before the request, and loadMoreFail undoes it. For example, at page 2
        // a request for page 3 that fails drops back to 2, so the next attempt asks for page 3
        // again.
        page++;
        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginUtils.getUid(mContext));
        params.put("token", LoginUtils.getToken(mContext));
        params.put("clientType", "1");
        params.put("p", page + "");
        presenter.loadMoreTestingList(params);
    }

    @Override
    public void refreshSuccess(List<CompanyDeliveryBean> list) {
        // The field is switched to the new list so later clicks and appends use the list the
        // adapter now shows.
        this.list = list;
        adapter.setNewData(this.list);
    }

    @Override
    public void refreshNoData() {
        // Clearing the data lets the no-data layout appear; refreshFail does the same with an
        // error layout.
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }

    @Override
    public void refreshFail() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
    }

    @Override
    public void loadMoreSuccess(List<CompanyDeliveryBean> list) {
        // Appends to the list last given to setNewData, then notifies the adapter so the new rows
        // appear under the existing ones.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        page--;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // Tells the adapter there are no further pages, so it stops requesting more.
        adapter.loadMoreEnd();
    }

    @Override
    public void deleteSuccess(String msg) {
        // Reloading from page 1 drops the deleted row along with any later pages already loaded.
        refreshData();
        ToastUtils.onlyToast(mContext, msg);
    }

    @Override
    public void deleteFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
    }

    @Override
    public void progressShow() {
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
