/*
 * Shows one company's products in a two-column grid with paging. It follows the same refresh and
 * load-more flow as the other business tabs, but sends the id as "c" and passes 3 to the
 * presenter. No tap handler is set on the items. initView reads the "id" argument before initData
 * because getParam needs it for the first request.
 */
package com.taldelix.mvp.business.ui;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentBusinessProduct extends BaseFragment implements BusinessInfoContract.BusinessInfoView,BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private List<BusinessInfoBean> list;
    private BusinessInfoAdapter adapter;
    private int page=1;
    private BusinessInfoPresenter presenter=new BusinessInfoPresenter(this);
    private String id;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // Holds the company id (comid) that HomeBusinessDetailActivity's tab adapter puts into the
        // arguments.
        id=getArguments().getString("id");

        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));

        initData();

    }

    private void initData() {
        list=new ArrayList<>();
        adapter=new BusinessInfoAdapter(list);
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
        // Requests the first page; results come back through refreshSuccess, refreshFail or
        // refreshError.
        presenter.refreshList(Constants.API_BUSINESS_PRODUCT,getParam(),3);
    }


    private Map<String,String> getParam(){

        Map<String,String> map=new HashMap<>();
        map.put("clientType","1");
        map.put("c",id);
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
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }

    @Override
    public void refreshError() {
        adapter.setEmptyView(R.layout.recyclerview_error);
    }


    @Override
    public void loadMoreSuccess(List<BusinessInfoBean> list) {

        // The adapter was built on this same list, so appending here and calling
        // notifyDataSetChanged is enough to show the new rows. loadMoreComplete then lets the
        // footer trigger the next page.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // Rolls page back so that a retry requests the same page number again.
        page--;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }


    @Override
    public void onLoadMoreRequested() {
        // Increments before getParam so the request carries the next page number; for example, 1
        // becomes 2 and "p" is sent as "2".
        page++;
        presenter.loadMoreList(Constants.API_BUSINESS_PRODUCT,getParam(),3);
    }

}
