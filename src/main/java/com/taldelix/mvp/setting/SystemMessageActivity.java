package com.taldelix.mvp.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.setting.contract.SystemMessageContract;
import com.taldelix.mvp.setting.presenter.SystemMessagePresenter;
import com.taldelix.util.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages through system messages and asks for older items when the end of the list is reached.
 */
public class SystemMessageActivity extends BaseActivity implements SystemMessageContract.SystemMessageView, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private SystemMessagePresenter presenter=new SystemMessagePresenter(this);
    private SystemMessageAdapter adapter;
    private List<SystemMessageBean> list;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_system_message2);
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        list=new ArrayList<>();
        adapter=new SystemMessageAdapter(list);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        Map<String,String> map=new HashMap<>();
        map.put("clientType", "1");
        map.put("uid",LoginUtils.getUid(mContext));
        map.put("token",LoginUtils.getToken(mContext));
        presenter.loadList(map);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    public void loadSuccess(List<SystemMessageBean> list) {
        // The field and the adapter must share one list, because loadMoreSuccess appends to the
        // field and only notifies the adapter.
        this.list=list;
        adapter.setNewData(this.list);
    }

    @Override
    public void loadFail(String msg) {

    }

    @Override
    public void loadMoreSuccess(List<SystemMessageBean> list) {
        // Appends to the list the adapter shows; loadMoreComplete then lets the next page be
        // requested.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        // Marks that no pages remain, so further load-more requests stop.
        adapter.loadMoreEnd();

    }

    @Override
    public void loadMoreError() {
        adapter.loadMoreFail();
    }


    @Override
    public void onLoadMoreRequested() {
        Map<String,String> map=new HashMap<>();
        map.put("clientType", "1");
        map.put("uid",LoginUtils.getUid(mContext));
        map.put("token",LoginUtils.getToken(mContext));
        // The last item's id is the paging cursor, so the next page continues after it. The list
        // must not be empty here.
        map.put("minId", list.get(list.size()-1).id);
        presenter.loadMore(map);
    }
}
