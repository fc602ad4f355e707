/*
 * Shows a paged list of historical prices for the filters passed in the launching intent. initData
 * reads six filter extras into fields and issues the first refresh through PriceListPresenter.
 * onLoadMoreRequested reuses the same fields to request the following pages. The presenter reports
 * back through the PriceListView callbacks, which fill or extend the list the adapter holds.
 */
package com.taldelix.mvp.price.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.price.HistoryPriceBean;
import com.taldelix.mvp.price.PriceListAdapter;
import com.taldelix.mvp.price.contract.PriceListContract;
import com.taldelix.mvp.price.presenter.PriceListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceListActivity extends BaseActivity implements PriceListContract.PriceListView, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private PriceListAdapter adapter;
    private PriceListPresenter presenter;

    private List<HistoryPriceBean> list;
    /**
     * Filter values kept after initData, so each load-more request repeats the same query.
     */
    String gn, market, place, attr, start, end;

    /**
     * Created in the constructor, so the presenter exists before initData issues its first
     * request.
     */
    public PriceListActivity() {
        presenter = new PriceListPresenter(this);
    }


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_price_list);
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {
        // initData uses recyclerView, so initViews must run first. A missing extra is read as null
        // and goes into the map as null.
        gn = getIntent().getStringExtra("gn");
        market = getIntent().getStringExtra("market");
        place = getIntent().getStringExtra("place");
        attr = getIntent().getStringExtra("attr");
        start = getIntent().getStringExtra("start");
        end = getIntent().getStringExtra("end");

        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("gn", gn);
        // place and attr are sent under the keys origin and an.
        map.put("origin", place);
        map.put("an", attr);
        map.put("market", market);
        map.put("start", start);
        map.put("end", end);

        list = new ArrayList<>();
        adapter = new PriceListAdapter(list);
        adapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.setAdapter(adapter);

        presenter.refreshList(map);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void refreshSuccess(List<HistoryPriceBean> list1) {
        // Clears and refills the list the adapter was built with, so one shared instance is kept.
        this.list.clear();
        list.addAll(list1);
        adapter.setNewData(list);
    }

    @Override
    public void refreshFail(String msg) {
        adapter.setNewData(null);
        // On failure the no-data layout is shown as the empty view, and msg is not displayed.
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }

    @Override
    public void loadMoreSuccess(List<HistoryPriceBean> list1) {
        // Appends the next page, then marks loading complete so the adapter can request another
        // page.
        list.addAll(list1);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail(String msg) {
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    /**
     * 加载更多回调
     */
    @Override
    public void onLoadMoreRequested() {
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("gn", gn);
        map.put("origin", place);
        map.put("an", attr);
        map.put("market", market);
        map.put("start", start);
        map.put("end", end);
        // Cursor paging: minId is the id of the last row loaded so far, for example the 40th row's
        // id once 40 rows have loaded.
        map.put("minId", list.get(list.size() - 1).id);
        presenter.loadMore(map);
    }
}
