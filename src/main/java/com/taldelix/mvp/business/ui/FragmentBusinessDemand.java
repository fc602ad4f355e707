/*
 * Lists one user's demand entries in a single-column list with paging, and opens a demand detail
 * screen when an entry is tapped. initView reads the "id" argument, then initData creates the
 * shared list and adapter and asks BusinessInfoPresenter for page 1. The presenter answers through
 * the BusinessInfoView callbacks: a refresh replaces the list and a load-more appends to it. The
 * page field is the only paging state; onLoadMoreRequested moves it forward before building the
 * request, and loadMoreFail moves it back.
 */
package com.taldelix.mvp.business.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.business.BusinessInfoAdapter;
import com.taldelix.mvp.business.BusinessInfoBean;
import com.taldelix.mvp.business.contract.BusinessInfoContract;
import com.taldelix.mvp.business.presenter.BusinessInfoPresenter;
import com.taldelix.mvp.demand.ui.DemandNormalDetailActivity;
import com.taldelix.util.Divider;
import com.taldelix.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBusinessDemand extends BaseFragment implements BusinessInfoContract.BusinessInfoView,BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private List<BusinessInfoBean> list;
    private BusinessInfoAdapter adapter;
    private int page=1;
    private BusinessInfoPresenter presenter=new BusinessInfoPresenter(this);
    private String id;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // HomeBusinessDetailActivity's tab adapter stores the seller's uid under "id", and
        // getParam sends it as "u".
        id=getArguments().getString("id");
        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(getActivity(), 1), Color.parseColor("#f3f3f3"),false,UIUtils.dp2px(getActivity(),0),0,0,0));

        initData();
        initListener();

    }

    private void initData() {
        list=new ArrayList<>();
        adapter=new BusinessInfoAdapter(list);
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
        // The trailing 2 is also passed to loadMoreList, so refresh and load-more send the same
        // value.
        presenter.refreshList(Constants.API_BUSINESS_DEMAND,getParam(),2);
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent=new Intent(mContext,DemandNormalDetailActivity.class);
                // Reads from the same list object the adapter shows, so position matches the
                // tapped row.
                intent.putExtra("title",list.get(position).goods_name);
                intent.putExtra("id",list.get(position).id);
                startActivity(intent);

            }
        });
    }


    private Map<String,String> getParam(){

        Map<String,String> map=new HashMap<>();
        map.put("clientType","1");
        map.put("u",id);
        // The map is built fresh on each call from the current page, so page must already be
        // updated when this runs.
        map.put("p","" +page);

        return map;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_list;
    }


    @Override
    public void refreshSuccess(List<BusinessInfoBean> list) {
        // Clears and refills the existing list instead of swapping it, so the click listener and
        // the adapter keep sharing one instance.
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(this.list);
    }

    @Override
    public void refreshFail() {
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }

    @Override
    public void refreshError() {
        adapter.setEmptyView(R.layout.recyclerview_error);
    }


    @Override
    public void loadMoreSuccess(List<BusinessInfoBean> list) {

        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment from onLoadMoreRequested. For example, page goes from 1 to 2, the
        // request for p=2 fails, page returns to 1, and the next retry asks for p=2 again.
        page--;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }


    @Override
    public void onLoadMoreRequested() {
        page++;
        presenter.loadMoreList(Constants.API_BUSINESS_DEMAND,getParam(),2);
    }

}
