/*
 * Shows a paged test list with pull-to-refresh and load-more, and clicking an item opens a detail
 * screen with the item's id. The page field drives paging: a refresh resets it to 1, and load-more
 * increments it before the request and decrements it again if that request fails. getParam reads
 * the current page, so it must be called after page is updated.
 */
package com.taldelix.mvp.find.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pulltorefresh.rainbow.pull_to_refresh.PullToRefreshLayout;
import com.taldelix.R;
import com.taldelix.activity.TestDetailActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.find.TestingListAdapter;
import com.taldelix.mvp.find.TestingListBean;
import com.taldelix.mvp.find.contract.TestingListContract;
import com.taldelix.mvp.find.presenter.TestingListPresenter;
import com.taldelix.util.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestingListActivity extends BaseActivity implements TestingListContract.TestingListView, BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshLayout.RefreshCallback {
    /**
     * Error and no-data views are inflated once in initViews and reused as the adapter's empty
     * view by the failure callbacks.
     */
    private View error_view;
    private View layout_nodata;
    private PullToRefreshLayout pull_refresh;
    private RecyclerView recyclerView;
    private TestingListAdapter pullToRefreshAdapter;
    private List<TestingListBean> list;
    private TestingListPresenter presenter=new TestingListPresenter(this);
    /**
     * 1-based page number sent as "p". It holds the page most recently requested or, after a
     * failed load-more, the last page that loaded.
     */
    private int page=1;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_testing_list);

    }

    @Override
    public void initViews() {
        pull_refresh=findViewById(R.id.pull_refresh);
        recyclerView=findViewById(R.id.recycler);
        layout_nodata=LayoutInflater.from(mContext).inflate(R.layout.recyclerview_nodata,(ViewGroup) recyclerView.getParent(),false);
        error_view=LayoutInflater.from(mContext).inflate(R.layout.recyclerview_error,(ViewGroup) recyclerView.getParent(),false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        pull_refresh.setScrollAnimationDuration(1000);
    }

    @Override
    public void initData() {
        list=new ArrayList<>();
        pullToRefreshAdapter=new TestingListAdapter(list);
        pullToRefreshAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(pullToRefreshAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(mContext, TestDetailActivity.class);
                // Reads the id from this activity's list field, which refreshSuccess replaces and
                // loadMoreSuccess appends to.
                intent.putExtra("id",list.get(position).id);
                startActivity(intent);
            }
        });
        presenter.refreshTestingList(getParam());
    }

    @Override
    public void initListeners() {
        pull_refresh.setRefreshCallback(this);

    }

    private Map<String,String> getParam(){
        Map<String,String> map=new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType","1");
        // The page is sent as a string, for example "2" after the first load-more.
        map.put("p",""+page);
        return map;
    }

    @Override
    public void refreshSuccess(List<TestingListBean> list) {
        // The new list becomes both the field and the adapter data, so load-more results later
        // appended to the field show up after notifyDataSetChanged.
        this.list=list;
        pullToRefreshAdapter.setNewData(this.list);
        pull_refresh.refreshComplete();
    }

    @Override
    public void refreshNoData() {
        // Clearing the data first lets the empty view show; the error view below uses the same
        // pattern.
        pullToRefreshAdapter.setNewData(null);
        pullToRefreshAdapter.setEmptyView(layout_nodata);
        pull_refresh.refreshComplete();
    }

    @Override
    public void refreshFail() {
        pullToRefreshAdapter.setNewData(null);
        pullToRefreshAdapter.setEmptyView(error_view);
        pull_refresh.refreshComplete();
    }

    @Override
    public void loadMoreSuccess(List<TestingListBean> list) {
        this.list.addAll(list);
        pullToRefreshAdapter.notifyDataSetChanged();
        pullToRefreshAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // Undo the increment from onLoadMoreRequested so a retry asks for the same page. At page 2
        // a failure sets it back to 1, and the next request asks for 2 again.
        page--;
        pullToRefreshAdapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        pullToRefreshAdapter.loadMoreEnd();
    }

    @Override
    public void onRefresh() {
        page=1;
        presenter.refreshTestingList(getParam());
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        presenter.loadMoreTestingList(getParam());
    }
}
