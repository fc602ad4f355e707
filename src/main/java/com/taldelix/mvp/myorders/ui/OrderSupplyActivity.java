/*
 * Lists the signed-in user's supply entries with pull-to-refresh and paged loading, and lets each
 * row be opened, edited or deleted. Requests are maps of the stored uid and token with a minId
 * cursor, sent through OrderSupplyPresenter, which reports back through the view callbacks here. A
 * refresh empties minId and replaces the held rows. A load-more sends the id of the last held row
 * and appends the new page. The click handlers read rows from the same list the adapter is built
 * on, so positions map straight into it.
 */
package com.taldelix.mvp.myorders.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adorkable.iosdialog.AlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pulltorefresh.rainbow.pull_to_refresh.PullToRefreshLayout;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.myorders.OrderSupplyAdapter;
import com.taldelix.mvp.myorders.SupplyMineBean;
import com.taldelix.mvp.myorders.contract.OrderSupplyContract;
import com.taldelix.mvp.myorders.presenter.OrderSupplyPresenter;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.util.DialogUtils;
import com.taldelix.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的供应
 */
public class OrderSupplyActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshLayout.RefreshCallback, OrderSupplyContract.OrderSupplyView {

    private PullToRefreshLayout pull_refresh;
    private RecyclerView recyclerView;
    private OrderSupplyAdapter adapter;
    /**
     * Held rows: shown by the adapter and indexed by position in every click handler; null until
     * initData.
     */
    private List<SupplyMineBean> list;
    /**
     * Swapped in as the adapter's empty view: layout_nodata on refreshFail, error_view on
     * refreshError.
     */
    private View layout_nodata;
    private View error_view;
    /**
     * minId for paging: empty means first page, otherwise it is the id of the last row held when
     * load-more ran.
     */
    private String minId = "";
    private Dialog loading;

    /**
     * Constructed with this view at field initialisation, so it exists before onStart runs.
     */
    private OrderSupplyPresenter presenter = new OrderSupplyPresenter(this);

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_supply);
    }

    @Override
    protected void onStart() {
        // Fires every time the activity comes back into view, such as after the detail or edit
        // screens, so the list always restarts from the first page.
        super.onStart();
        minId = "";
        presenter.refreshList(getParam());
    }

    /**
     * Shared by refresh and load-more: clientType fixed, uid and token read from shared
     * preferences with an empty string default, plus the current minId.
     */
    private Map<String, String> getParam() {
        Map<String, String > map = new HashMap<>();
        map.put("clientType", "1");
        map.put("uid", SharedPreferencesUtils.getInstance(OrderSupplyActivity.this).get("uid", ""));
        map.put("token", SharedPreferencesUtils.getInstance(OrderSupplyActivity.this).get("token", ""));
        map.put("minId", minId);
        return map;
    }

    @Override
    public void initViews() {
        pull_refresh = findViewById(R.id.pull_refresh);
        recyclerView = findViewById(R.id.recycler);
        // Inflated for the RecyclerView's parent without attaching, ready to be set as the
        // adapter's empty view.
        layout_nodata = LayoutInflater.from(this).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view = LayoutInflater.from(this).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pull_refresh.setScrollAnimationDuration(1000);
    }

    @Override
    public void initData() {
        // Relies on recyclerView from initViews; the adapter and the click handlers work on this
        // one list object.
        list = new ArrayList<>();
        adapter = new OrderSupplyAdapter(list);
        // Registers this activity so reaching the list end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        pull_refresh.setRefreshCallback(this);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the spot supply detail, passing the row's gn as title and its id.
                Intent intent = new Intent(OrderSupplyActivity.this, SpotSupplyDetailActivity.class);
                intent.putExtra("title", list.get(position).gn);
                intent.putExtra("id", list.get(position).id);
                startActivity(intent);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        // Deletion needs confirmation; the negative button only closes the dialog.
                        AlertDialog dialog = new AlertDialog(mContext).builder();
                        dialog.setTitle("提示");
                        dialog.setMsg("您是否要删除本条信息?");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same keys as getParam with the row id in place of minId; the id
                                // is read at confirm time for the position captured at the tap.
                                Map<String , String> map = new HashMap<>();
                                map.put("clientType", "1");
                                map.put("id", list.get(position).id);
                                map.put("uid", SharedPreferencesUtils.getInstance(mContext).get("uid", ""));
                                map.put("token", SharedPreferencesUtils.getInstance(mContext).get("token", ""));
                                presenter.deleteDemand(map);
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        dialog.show();
                        break;
                    case R.id.tv_edit:
                        Intent intent = new Intent(mContext, EditSupplyActivity.class);
                        intent.putExtra("id", list.get(position).id);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // An empty cursor makes the pull-down load the first page.
        minId = "";
        presenter.refreshList(getParam());
    }

    @Override
    public void onLoadMoreRequested() {
        // If the last held row has id "31", minId becomes "31"; an empty list leaves minId
        // unchanged, which is empty after a refresh.
        if (list.size() > 0) {
            minId = list.get(list.size() - 1).id;
        }
        presenter.loadMoreList(getParam());
    }

    @Override
    public void refreshSuccess(List<SupplyMineBean> list) {
        // Refills the existing list in place so the click handlers keep indexing what the adapter
        // shows, then ends the pull animation and any pending load-more.
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(this.list);
        pull_refresh.refreshComplete();
        adapter.loadMoreComplete();
    }

    @Override
    public void refreshError() {
        // Ends the pull animation and shows the error view without touching the held rows.
        pull_refresh.refreshComplete();
        adapter.setEmptyView(error_view);
    }

    @Override
    public void refreshFail() {
        // Clears the adapter, shows the no-data view, and ends both loading states so the user can
        // try again.
        adapter.setNewData(null);
        adapter.setEmptyView(layout_nodata);
        pull_refresh.refreshComplete();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreSuccess(List<SupplyMineBean> list) {
        // The appended rows appear only if the adapter reads this same list, the object
        // refreshSuccess passes to setNewData.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // minId stays the same, so a retry asks for the same page again.
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // Marks the end of paging for the adapter's load-more footer.
        adapter.loadMoreEnd();
    }

    @Override
    public void deleteSuccess() {
        // Triggers the pull layout's refresh, which calls onRefresh, so the list is reloaded
        // instead of the row being removed locally.
        pull_refresh.autoRefresh();
    }

    @Override
    public void deleteFail(String msg) {
        // Displays the failure message with a single button that closes the dialog.
        AlertDialog dialog = new AlertDialog(mContext).builder();
        dialog.setMsg(msg);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    @Override
    public void showProgress() {
        // One dialog, created on first use; the isShowing check stops a second show when requests
        // overlap.
        if (loading == null) {
            loading = DialogUtils.loadingDialog(mContext);
        }
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismisses only while visible, so a further call after dismissal does nothing.
        if (loading.isShowing()) {
            loading.dismiss();
        }
    }
}
