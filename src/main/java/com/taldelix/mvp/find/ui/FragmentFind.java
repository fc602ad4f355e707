/*
 * Shows grouped find results in a pull-to-refresh list with a header of four shortcut links.
 * Clicking a group's child view opens the list screen for that group. The presenter is built with
 * this fragment as its view, initData loads the first batch, and swipe refreshes repeat the same
 * request. refreshSuccess swaps in the presenter's list of one-key maps, and the click handler
 * reads each map's key to pick the target activity.
 */
package com.taldelix.mvp.find.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.activity.find.DeliveryListActivity;
import com.taldelix.activity.find.HerbalActivity;
import com.taldelix.activity.find.MarketActivity;
import com.taldelix.activity.find.StoreListActivity;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.demand.ui.DemandListActivity;
import com.taldelix.mvp.find.FindParentAdapter;
import com.taldelix.mvp.find.contract.FindContract;
import com.taldelix.mvp.find.presenter.FindPresenter;
import com.taldelix.mvp.market.ui.MarketNewsActivity;
import com.taldelix.mvp.supply.ui.SupplyListActivity;
import com.taldelix.util.LoginUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentFind extends BaseFragment implements FindContract.FindView, View.OnClickListener {
    /**
     * Created during field initialization with this fragment as its view, so it exists before
     * initView triggers the first request.
     */
    private FindPresenter presenter=new FindPresenter(this);
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView recyclerView;
    private FindParentAdapter adapter;
    private View header;
    private TextView tv_store;
    private TextView tv_herbal;
    private TextView tv_testing;
    private TextView tv_delivery;
    /**
     * Stays null until the first refreshSuccess; it is the same list the adapter shows, and clicks
     * read it by position.
     */
    private List<Map<String,List>> list;
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mSwipeContainer=view.findViewById(R.id.swipe_container);
        recyclerView=view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Inflated against the list's parent only for its layout parameters and not attached,
        // because the adapter adds it as a header.
        header= LayoutInflater.from(getActivity()).inflate(R.layout.find_header,(ViewGroup)recyclerView.getParent(),false);
        tv_store=header.findViewById(R.id.tv_store);
        tv_herbal=header.findViewById(R.id.tv_herbal);
        tv_testing=header.findViewById(R.id.tv_testing);
        tv_delivery=header.findViewById(R.id.tv_delivery);
        tv_store.setOnClickListener(this);
        tv_herbal.setOnClickListener(this);
        tv_testing.setOnClickListener(this);
        tv_delivery.setOnClickListener(this);
        // initData must run first, because it creates the adapter that initListener attaches the
        // click listener to.
        initData();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    private void initData(){
        // The adapter starts with a null list; real data arrives through setNewData in
        // refreshSuccess.
        adapter=new FindParentAdapter(list);
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);
        Map<String ,String> map=new HashMap<>();
        // clientType is fixed at "1", while uid and token come from the stored login; the same
        // three parameters are rebuilt on every swipe refresh.
        map.put("clientType","1");
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token",LoginUtils.getToken(mContext));
        presenter.refreshList(map);
    }
    private void initListener(){
        mSwipeContainer.setColorSchemeResources(R.color.colorAccent);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String ,String> map=new HashMap<>();
                map.put("clientType","1");
                map.put("uid", LoginUtils.getUid(mContext));
                map.put("token",LoginUtils.getToken(mContext));
                presenter.refreshList(map);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each entry holds exactly one key, as FindPresenter builds it, so the first key
                // of the map at this position names the group. For example, "checks" opens
                // TestingListActivity.
                String key =list.get(position).keySet().toArray()[0].toString();
                Intent intent=new Intent();
                switch (key){
                    case "directs":
                        intent.setClass(mContext, SupplyListActivity.class);
                        intent.putExtra("title", "产地直销");
                        intent.putExtra("name", "");
                        // Passes the current measured height of head_view as "h"; the directs,
                        // supplys and demands cases all send it.
                        intent.putExtra("h", findViewById(R.id.head_view).getHeight());
                        break;
                    case "supplys":
                        intent.setClass(mContext, SupplyListActivity.class);
                        intent.putExtra("title", "供应信息");
                        intent.putExtra("name", "");
                        intent.putExtra("h", findViewById(R.id.head_view).getHeight());
                        break;
                    case "demands":
                        intent.setClass(mContext, DemandListActivity.class);
                        intent.putExtra("name", "");
                        intent.putExtra("h", findViewById(R.id.head_view).getHeight());
                        break;
                    case "stores":
                        intent.setClass(mContext, StoreListActivity.class);
                        break;
                    case "checks":
                        // Opens this package's paged test list, the same target as the header's
                        // testing link.
                        intent.setClass(mContext, TestingListActivity.class);
                        break;
                    case "logistics":
                        intent.setClass(mContext, DeliveryListActivity.class);
                        break;
                    case "markets":
                        intent.setClass(mContext, MarketNewsActivity.class);
                        break;
                    case "topics":
                        intent.setClass(mContext, MarketActivity.class);
                        break;
                    case "regimens":
                        intent.setClass(mContext, HerbalActivity.class);
                        break;
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        // Each header link opens its own list screen; the ids match the four views wired up in
        // initView.
        switch (v.getId()){
            case R.id.tv_store:
                intent.setClass(getActivity(),StoreListActivity.class);
                break;
            case R.id.tv_herbal:
                intent.setClass(getActivity(),HerbalActivity.class);
                break;
            case R.id.tv_testing:
                intent.setClass(getActivity(),TestingListActivity.class);
                break;
            case R.id.tv_delivery:
                intent.setClass(getActivity(), DeliveryListActivity.class);
                break;
        }
        startActivity(intent);
    }

    @Override
    public void refreshSuccess(List<Map<String,List>> list) {
        // Keeps the presenter's list so that click positions index the same data the adapter
        // displays, then stops the refresh spinner.
        this.list=list;
        adapter.setNewData(this.list);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshFail(String msg) {
        // The previous data stays on screen and msg is not shown; only the spinner is stopped.
        mSwipeContainer.setRefreshing(false);
    }
}
