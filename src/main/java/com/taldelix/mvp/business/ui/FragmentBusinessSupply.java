/*
 * Lists one user's supply entries in a two-column grid with paging, and opens a supply detail
 * screen for a tapped entry. initView reads "id", then initData creates the list and adapter and
 * asks the presenter for page 1 with the value 1. initListener runs after that, because it
 * registers on the adapter. Refresh callbacks replace the list, while load-more callbacks append
 * to it and update the adapter's footer state, with page tracking the last requested page.
 */
package com.taldelix.mvp.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBusinessSupply extends BaseFragment implements BusinessInfoContract.BusinessInfoView,BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private List<BusinessInfoBean> list;
    private BusinessInfoAdapter adapter;
    private int page=1;
    private BusinessInfoPresenter presenter=new BusinessInfoPresenter(this);
    private String id;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        id=getArguments().getString("id");
        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));

        initData();
        // Must follow initData, which creates the adapter this listener is registered on.
        initListener();
    }

    private void initData() {
        list=new ArrayList<>();
        adapter=new BusinessInfoAdapter(list);
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
        presenter.refreshList(Constants.API_BUSINESS_SUPPLY,getParam(),1);
    }


    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Passes the entry's goods_name as the screen title and its id for the detail
                // lookup.
                Intent intent=new Intent(mContext,SpotSupplyDetailActivity.class);
                intent.putExtra("title",list.get(position).goods_name);
                intent.putExtra("id",list.get(position).id);
                startActivity(intent);

            }
        });
    }


    private Map<String,String> getParam(){

        Map<String,String> map=new HashMap<>();
        map.put("clientType","1");
        // The "id" argument here is the seller's uid, sent as "u" just as the demand tab does.
        map.put("u",id);
        map.put("p","" +page);

        return map;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_list;
    }


    @Override
    public void refreshSuccess(List<BusinessInfoBean> list) {
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(this.list);
    }

    @Override
    public void refreshFail() {
        // Shows a no-data layout as the adapter's empty view, while refreshError uses a separate
        // error layout.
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
        page--;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // Tells the adapter there are no further pages, so reaching the bottom stops requesting
        // more.
        adapter.loadMoreEnd();
    }


    @Override
    public void onLoadMoreRequested() {
        // Incremented before getParam reads it; loadMoreFail reverses this step if the request
        // fails.
        page++;
        presenter.loadMoreList(Constants.API_BUSINESS_SUPPLY,getParam(),1);
    }

}
