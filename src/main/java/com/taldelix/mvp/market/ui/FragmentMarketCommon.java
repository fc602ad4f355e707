/*
 * Shows one refreshable, paged list of market entries for the category passed as the "type"
 * argument, with keyword search. It acts as the view side of CommonContract, with CommonPresenter
 * doing the loading. Each request sends type as "t", and the keyword is kept in keyWord so
 * pull-to-refresh and paging repeat the last search. Results return through the contract
 * callbacks, which replace or extend the list, stop the spinner or swap the empty view.
 */
package com.taldelix.mvp.market.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.market.MarketCommonAdapter;
import com.taldelix.mvp.market.RecommendBean;
import com.taldelix.mvp.market.contract.CommonContract;
import com.taldelix.mvp.market.presenter.CommonPresenter;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.util.Divider;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentMarketCommon extends BaseFragment implements CommonContract.CommonView, BaseQuickAdapter.RequestLoadMoreListener {
    private EditText et_search;
    private ImageView iv_search;
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView recyclerView;
    private List<RecommendBean> list;
    private MarketCommonAdapter adapter;
    private String type = "";
    private String keyWord = "";
    public CommonPresenter presenter = new CommonPresenter(this);

    /**
     * Requires a "type" argument, and the first request carries no keyword. The loading layout
     * becomes the empty view, so it shows while the list is still empty.
     */
    private void initData() {
        list = new ArrayList<>();
        type = getArguments().getString("type");
        adapter = new MarketCommonAdapter(list);
        // The adapter is backed by list, which the callbacks mutate in place.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("t", type);
        presenter.refresh(map);
        adapter.setEmptyView(R.layout.loading_view);
    }

    private void initListener() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyword is captured only on this tap, so later refreshes and pages reuse it
                // until the next search.
                hideKeyboard();
                keyWord = et_search.getText().toString();
                Map<String, String> map = new HashMap<>();
                map.put("token", LoginUtils.getToken(mContext));
                map.put("clientType", "1");
                map.put("t", type);
                map.put("keyword", keyWord);
                presenter.refresh(map);
            }
        });
        mSwipeContainer.setColorSchemeResources(R.color.colorAccent);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String, String> map = new HashMap<>();
                map.put("token", LoginUtils.getToken(mContext));
                map.put("clientType", "1");
                map.put("t", type);
                map.put("keyword", keyWord);
                presenter.refresh(map);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the entry's web detail page with its id and the login token in the URL.
                Intent intent = new Intent(mContext, HtmlActivity.class);
                intent.putExtra("title", list.get(position).type);
                intent.putExtra("text", list.get(position).title);
                intent.putExtra("url", Constants.SHARE_IP + "/webApp/html/market_detail.html?id=" + list.get(position).id + "&token=" + LoginUtils.getToken(mContext));
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Maps the tapped name view to index 0, 1 or 2 into the row's parallel lists n and
                // g; any other id falls back to 0.
                int count = 0;
                switch (view.getId()) {
                    case R.id.tv_name:
                        count = 0;
                        break;
                    case R.id.tv_name2:
                        count = 1;
                        break;
                    case R.id.tv_name3:
                        count = 2;
                        break;
                }
                Intent intent = new Intent(mContext, MedicineDetailActivity.class);
                intent.putExtra("name", list.get(position).n.get(count));
                intent.putExtra("namecode", list.get(position).g.get(count));
                startActivity(intent);
            }
        });
    }

    @Override
    public void refreshList(List<RecommendBean> data) {
        // Cleared and refilled in place so the adapter's backing list stays the same object.
        list.clear();
        list.addAll(data);
        adapter.setNewData(list);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshError() {
        // Null clears the rows so the error empty view appears.
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void noData() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void loadMoreList(List<RecommendBean> data) {
        // Appends a page; loadMoreComplete lets the adapter ask for the next one.
        list.addAll(data);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    @Override
    public void onLoadMoreRequested() {
        // Cursor paging: the last entry's id is sent as "minId", so at least one entry must be
        // loaded.
        String minId = list.get(list.size() - 1).id;
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("t", type);
        map.put("keyword", keyWord);
        map.put("minId", minId);
        presenter.loadMore(map);
    }

    /**
     * initData must run before initListener, which attaches listeners to the adapter that initData
     * creates.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        mSwipeContainer = view.findViewById(R.id.swipe_container);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(getActivity(), 1), Color.parseColor("#f3f3f3"), false, UIUtils.dp2px(getActivity(), 0), 0, 0, 0));
        initData();
        initListener();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_common;
    }
}
