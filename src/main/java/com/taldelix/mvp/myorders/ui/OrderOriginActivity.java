/*
 * Lists the signed-in user's origin supply entries with pull-to-refresh and paged loading, and
 * lets each row be opened, edited or deleted. Each request is a map of the stored uid and token
 * plus a minId cursor, passed to OrderOriginPresenter, which answers through the view callbacks
 * here. Refreshing clears minId and replaces the held rows. Loading more sends the last held row's
 * id and appends what comes back. The list field is shared by the adapter and the click handlers,
 * so a tapped position is read against it.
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
import com.taldelix.mvp.myorders.OrderOriginAdapter;
import com.taldelix.mvp.myorders.OriginMineBean;
import com.taldelix.mvp.myorders.contract.OrderOriginContract;
import com.taldelix.mvp.myorders.presenter.OrderOriginPresenter;
import com.taldelix.mvp.supply.ui.OriginSupplyDetailActivity;
import com.taldelix.util.DialogUtils;
import com.taldelix.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderOriginActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshLayout.RefreshCallback, OrderOriginContract.OrderOriginView {

    private PullToRefreshLayout pull_refresh;
    private RecyclerView recyclerView;
    private OrderOriginAdapter adapter;
    /**
     * Backing rows for the adapter and the list every click handler indexes by position; null
     * until initData.
     */
    private List<OriginMineBean> list;
    /**
     * Adapter empty views: no-data after refreshFail, error after refreshError.
     */
    private View layout_nodata;
    private View error_view;
    /**
     * Cursor for paging: empty asks for the first page, otherwise it holds the id of the last held
     * row.
     */
    private String minId = "";
    private Dialog loading;
    /**
     * Created with this view when the field is initialised, before onStart can use it.
     */
    private OrderOriginPresenter presenter = new OrderOriginPresenter(this);

    @Override
    protected void onStart() {
        // Called whenever the activity becomes visible again, for example after returning from
        // detail or edit, so the list is fetched from the first page each time.
        super.onStart();
        minId = "";
        presenter.refreshList(getParam());
    }

    /**
     * Request map for refresh and load-more: fixed clientType, uid and token from shared
     * preferences falling back to an empty string, and the current minId.
     */
    private Map<String, String> getParam() {
        Map<String, String > map = new HashMap<>();
        map.put("clientType", "1");
        map.put("uid", SharedPreferencesUtils.getInstance(OrderOriginActivity.this).get("uid", ""));
        map.put("token", SharedPreferencesUtils.getInstance(OrderOriginActivity.this).get("token", ""));
        map.put("minId", minId);
        return map;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_origin);
    }

    @Override
    public void initViews() {
        pull_refresh = findViewById(R.id.pull_refresh);
        recyclerView = findViewById(R.id.recycler);
        // Inflated with the RecyclerView's parent but not attached, so they can be set as the
        // adapter's empty view later.
        layout_nodata = LayoutInflater.from(this).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view = LayoutInflater.from(this).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pull_refresh.setScrollAnimationDuration(1000);
    }

    @Override
    public void initData() {
        // Needs recyclerView from initViews; the same list object is given to the adapter and read
        // by the click handlers.
        list = new ArrayList<>();
        adapter = new OrderOriginAdapter(list);
        // Makes this activity the adapter's load-more listener, so scrolling to the end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        pull_refresh.setRefreshCallback(this);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the origin supply detail with the row's gn as title and its id.
                Intent intent = new Intent(mContext, OriginSupplyDetailActivity.class);
                intent.putExtra("title", list.get(position).gn);
                intent.putExtra("id", list.get(position).id);
                startActivity(intent);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.tv_delete:
                        // A confirmation dialog guards deletion; only the positive button builds
                        // and sends the request.
                        AlertDialog dialog = new AlertDialog(mContext).builder();
                        dialog.setTitle("提示");
                        dialog.setMsg("您是否要删除本条信息?");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirrors getParam's keys with the row id instead of minId, read
                                // from list at confirm time for the captured position, then sent
                                // through the presenter's deleteDemand.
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
                        Intent intent = new Intent(mContext, EditOriginSupplyActivity.class);
                        intent.putExtra("id", list.get(position).id);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes the pull-down fetch the first page.
        minId = "";
        presenter.refreshList(getParam());
    }

    @Override
    public void onLoadMoreRequested() {
        // With rows whose last id is "84", minId is sent as "84"; with no rows minId is left as
        // is, which is empty after a refresh.
        if (list.size() > 0) {
            minId = list.get(list.size() - 1).id;
        }
        presenter.loadMoreList(getParam());
    }

    @Override
    public void refreshSuccess(List<OriginMineBean> list) {
        // Clears and refills the existing list instead of replacing it, keeping the click handlers
        // on the same object the adapter is given, then ends the pull and load-more states.
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(this.list);
        pull_refresh.refreshComplete();
        adapter.loadMoreComplete();
    }

    @Override
    public void refreshError() {
        // Only stops the pull animation and shows the error view; held rows stay.
        pull_refresh.refreshComplete();
        adapter.setEmptyView(error_view);
    }

    @Override
    public void refreshFail() {
        // Empties the adapter, shows the no-data view and ends both loading states so another pull
        // or page can start.
        adapter.setNewData(null);
        adapter.setEmptyView(layout_nodata);
        pull_refresh.refreshComplete();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreSuccess(List<OriginMineBean> list) {
        // Appending in place is seen only if the adapter reads from this same list, which
        // refreshSuccess hands to it.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // minId is not changed, so a retry sends the same cursor and requests the same page.
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // Tells the adapter's load-more footer that no pages remain.
        adapter.loadMoreEnd();
    }

    @Override
    public void deleteSuccess() {
        // Reloads via the pull layout's refresh, wired to onRefresh in initListeners, instead of
        // dropping the row locally.
        pull_refresh.autoRefresh();
    }

    @Override
    public void deleteFail(String msg) {
        // Presents the failure message with one button that just closes the dialog.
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
        // Built once on first use; the isShowing check prevents showing it twice when requests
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
        // Dismisses only while showing, so an extra call after dismissal has no effect.
        if (loading.isShowing()) {
            loading.dismiss();
        }
    }
}
