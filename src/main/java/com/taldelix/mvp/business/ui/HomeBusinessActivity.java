/*
 * Shows the paged list of businesses and opens the detail screen for a tapped business. initViews
 * sets up the RecyclerView, and initData builds the list and adapter and requests page 1 through
 * HomeBusinessPresenter. initListeners adds the click handler to that adapter, so it depends on
 * initData having run first. Results return through the HomeBusinessView callbacks; page holds the
 * last requested page and is moved back when a load-more fails.
 */
package com.taldelix.mvp.business.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.business.BusinessListAdapter;
import com.taldelix.mvp.business.BusinessListBean;
import com.taldelix.mvp.business.contract.HomeBusinessContract;
import com.taldelix.mvp.business.presenter.HomeBusinessPresenter;
import com.taldelix.util.Divider;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeBusinessActivity extends BaseActivity implements HomeBusinessContract.HomeBusinessView,BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recycler_view;
    private List<BusinessListBean> list;
    private BusinessListAdapter adapter;
    private int page=1;

    private HomeBusinessPresenter presenter=new HomeBusinessPresenter(this);


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home_business);
    }

    @Override
    public void initViews() {

        recycler_view=findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.addItemDecoration(new Divider(UIUtils.dp2px(mContext, 1), Color.parseColor("#f3f3f3"),false,UIUtils.dp2px(mContext,0),0,0,0));
    }

    @Override
    public void initData() {

        list=new ArrayList<>();
        adapter=new BusinessListAdapter(list);
        adapter.setOnLoadMoreListener(this,recycler_view);
        recycler_view.setAdapter(adapter);
        presenter.refreshList(getParam());

    }

    private Map<String,String> getParam(){

        Map<String,String> map=new HashMap<>();
        // Each request carries the logged-in user's token, read when the map is built, alongside
        // the page number.
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("p","" +page);

        return map;
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent=new Intent(mContext,HomeBusinessDetailActivity.class);
                // Sends the whole row bean; HomeBusinessDetailActivity reads it back under "bean"
                // and uses its comid to load the company.
                intent.putExtra("bean",(Serializable) list.get(position));
                startActivity(intent);

            }
        });
    }

    @Override
    public void refreshSuccess(List<BusinessListBean> list) {

        // Refills the existing list so the click listener's list.get(position) keeps matching the
        // adapter's rows.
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
    public void loadMoreSuccess(List<BusinessListBean> list) {

        // The adapter holds this same list, so appending and notifying is enough to show the new
        // rows.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();

    }

    @Override
    public void loadMoreFail() {
        // For example, page 3 is requested and fails, so page goes back to 2 and the retry asks
        // for 3 again.
        page--;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }


    @Override
    public void onLoadMoreRequested() {
        // The increment happens before getParam so "p" carries the new page number.
        page++;
        presenter.loadMoreList(getParam());
    }

}
