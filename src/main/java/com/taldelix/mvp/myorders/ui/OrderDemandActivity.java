/*
 * Shows the signed-in user's demand entries in a pull-to-refresh list with paged loading, and lets
 * each row be opened, edited or deleted. Requests are maps built from the stored uid and token
 * plus a minId cursor, handed to OrderDemandPresenter, which answers through the view callbacks
 * below. A refresh resets minId to empty and replaces the held rows. A load-more sends the last
 * held row's id and appends the result. The list field is what both the adapter and the click
 * handlers index into, so its order has to match the rows on screen.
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
import com.taldelix.mvp.demand.ui.DemandNormalDetailActivity;
import com.taldelix.mvp.myorders.DemandAdapter;
import com.taldelix.mvp.myorders.DemandMineBean;
import com.taldelix.mvp.myorders.contract.OrderDemandContract;
import com.taldelix.mvp.myorders.presenter.OrderDemandPresenter;
import com.taldelix.util.DialogUtils;
import com.taldelix.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的需求页面
 */

public class OrderDemandActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshLayout.RefreshCallback, OrderDemandContract.OrderDemandView {

    private PullToRefreshLayout pull_refresh;
    private RecyclerView recyclerView;
    private DemandAdapter pullToRefreshAdapter;
    /**
     * Rows shown by the adapter and the index source for every click handler; it is null until
     * initData creates it.
     */
    private List<DemandMineBean> list;
    /**
     * Empty views for the adapter: layout_nodata when refresh reports no data, error_view when
     * refresh errors.
     */
    private View layout_nodata;
    private View error_view;
    /**
     * Created on the first showProgress call and reused after that.
     */
    private Dialog loading;
    /**
     * Paging cursor sent as minId: empty for the first page, otherwise the id of the last held row
     * when load-more fired.
     */
    private String minId = "";

    /**
     * Built with this view at field initialisation, so it already exists when onStart first calls
     * it.
     */
    public OrderDemandPresenter presenter = new OrderDemandPresenter(this);

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, including on return from the detail or edit
        // screens, so the list is reloaded from the first page after any change made there.
        super.onStart();
        minId = "";
        presenter.refreshList(getParam());
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_demand);
    }

    @Override
    public void initViews() {
        pull_refresh = findViewById(R.id.pull_refresh);
        recyclerView = findViewById(R.id.recycler);
        // Inflated against the RecyclerView's parent without attaching, so the adapter can host
        // them later as its empty view; recyclerView must already be found here.
        layout_nodata = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view = LayoutInflater.from(mContext).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        pull_refresh.setScrollAnimationDuration(1000);
    }

    @Override
    public void initData() {
        // list must exist before initAdapter hands it to DemandAdapter, and initAdapter also uses
        // recyclerView, so initViews has to have run first.
        list = new ArrayList<>();
        initAdapter();
    }

    /**
     * Builds the map shared by refresh and load-more: clientType is fixed, uid and token come from
     * shared preferences with an empty string when absent, and minId is the current cursor.
     */
    private Map<String, String> getParam() {
        Map<String, String > map = new HashMap<>();
        map.put("clientType", "1");
        map.put("uid", SharedPreferencesUtils.getInstance(OrderDemandActivity.this).get("uid", ""));
        map.put("token", SharedPreferencesUtils.getInstance(OrderDemandActivity.this).get("token", ""));
        map.put("minId", minId);
        return map;
    }

    @Override
    public void initListeners() {
        pull_refresh.setRefreshCallback(this);
    }

    private void initAdapter() {
        pullToRefreshAdapter = new DemandAdapter(list);
        // Registers this activity as the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        pullToRefreshAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(pullToRefreshAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the demand detail, passing the row id and its gn value as the title.
                Intent intent = new Intent(mContext, DemandNormalDetailActivity.class);
                intent.putExtra("id", list.get(position).id);
                intent.putExtra("title", list.get(position).gn);
                startActivity(intent);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        // Deletion asks for confirmation first; only the positive button sends a
                        // request, and the negative button just closes the dialog.
                        AlertDialog dialog = new AlertDialog(mContext).builder();
                        dialog.setTitle("提示");
                        dialog.setMsg("您是否要删除本条信息?");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same keys as getParam but with the row id in place of minId; the
                                // id is read from list when the user confirms, using the position
                                // captured at the tap.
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
                        Intent intent = new Intent(mContext, EditDemandActivity.class);
                        intent.putExtra("id", list.get(position).id);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-down resets the cursor so the request asks for the first page again.
        minId = "";
        presenter.refreshList(getParam());
    }

    @Override
    public void onLoadMoreRequested() {
        // If the last held row's id is "57", minId becomes "57"; with an empty list minId keeps
        // its value, which after a refresh is empty.
        if (list.size() > 0) {
            minId = list.get(list.size() - 1).id;
        }
        presenter.loadMoreList(getParam());
    }

    @Override
    public void refreshSuccess(List<DemandMineBean> list) {
        // Replaces the rows in place instead of reassigning the field, so the click handlers keep
        // indexing the list the adapter shows; both the pull animation and any pending load-more
        // are ended.
        this.list.clear();
        this.list.addAll(list);
        pullToRefreshAdapter.setNewData(this.list);
        pull_refresh.refreshComplete();
        pullToRefreshAdapter.loadMoreComplete();
    }

    @Override
    public void refreshError() {
        // Ends the pull animation and shows the error layout; the held rows are left as they were.
        pull_refresh.refreshComplete();
        pullToRefreshAdapter.setEmptyView(error_view);
    }

    @Override
    public void refreshFail() {
        // Empties the adapter, shows the no-data layout and ends both loading states so the user
        // can pull or page again.
        pullToRefreshAdapter.setNewData(null);
        pullToRefreshAdapter.setEmptyView(layout_nodata);
        pull_refresh.refreshComplete();
        pullToRefreshAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreSuccess(List<DemandMineBean> list) {
        // The in-place append shows up only if the adapter reads from this same list object, which
        // refreshSuccess passes to it through setNewData.
        this.list.addAll(list);
        pullToRefreshAdapter.notifyDataSetChanged();
        pullToRefreshAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // The cursor is left unchanged, so a retry recomputes the same minId from the same last
        // row and asks for the same page.
        pullToRefreshAdapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // Marks paging as finished for the adapter's load-more footer.
        pullToRefreshAdapter.loadMoreEnd();
    }

    @Override
    public void deleteSuccess() {
        // Reloads through the pull layout, whose callback is onRefresh, rather than removing the
        // row locally.
        pull_refresh.autoRefresh();
    }

    @Override
    public void deleteFail(String msg) {
        // Shows the presenter's message with a single button that only closes the dialog.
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
        // Lazy single instance; the isShowing check keeps overlapping requests from showing it
        // twice.
        if (loading == null) {
            loading = DialogUtils.loadingDialog(mContext);
        }
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismisses only while visible, so a repeated call after dismissal does nothing.
        if (loading.isShowing()) {
            loading.dismiss();
        }
    }
}
