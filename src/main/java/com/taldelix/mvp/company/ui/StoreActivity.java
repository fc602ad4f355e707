/*
 * A paged list of storage records, reloaded from page 1 each time the screen starts, so edits and
 * deletions made in other screens show up on return. Refresh, load-more and delete requests go to
 * the presenter, and its callbacks update the adapter. Tapping a row opens StoreDetailActivity,
 * and the edit button opens StoreReleaseActivity with the record id. The delete button asks for
 * confirmation before calling the presenter, and a successful delete triggers a refresh.
 */
package com.taldelix.mvp.company.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.adorkable.iosdialog.AlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.activity.find.StoreDetailActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.StoreListAdapter;
import com.taldelix.mvp.company.StoreListBean;
import com.taldelix.mvp.company.contract.StoreListContract;
import com.taldelix.mvp.company.presenter.StoreListPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, StoreListContract.StoreListView {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private StoreListAdapter adapter;
    /**
     * Click handlers index into this list, so it must be the adapter's data: refreshSuccess
     * replaces it, and loadMoreSuccess appends to the replacement.
     */
    private List<StoreListBean> list = new ArrayList<>();
    /**
     * The last page requested; refreshes reset it to 1, and load-more moves it up one page at a
     * time.
     */
    private int page = 1;
    private StoreListPresenter presenter = new StoreListPresenter(this);
    private Dialog dialog;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the first, so each return to the screen reloads from page
        // 1.
        refreshData(); //返回时需要刷新该页面
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_store);
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new StoreListAdapter(list);
        // Binding to recyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    //刷新数据
    private void refreshData() {
        // Resetting here makes the next load-more ask for page 2.
        page = 1;
        Map<String,String> mapData=new HashMap<String,String>();
        mapData.put("uid",LoginUtils.getUid(mContext));
        mapData.put("token",LoginUtils.getToken(mContext));
        mapData.put("clientType","1");
        mapData.put("p",page+"");
        presenter.refreshTestingList(mapData);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) { //仓储信息，点击详情页
                Intent intent = new Intent(mContext,StoreDetailActivity.class);
                // The position indexes this.list, which is the list the adapter shows.
                intent.putExtra("id",list.get(position).id);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()){
                    case R.id.tv_edit: //编辑
                        Intent intent_edit = new Intent(mContext,StoreReleaseActivity.class);
                        intent_edit.putExtra("id",list.get(position).id);
                        startActivity(intent_edit);
                        break;
                    case R.id.tv_delete: //删除
                        // This local AlertDialog is separate from the progress dialog field.
                        final AlertDialog dialog = new AlertDialog(mContext).builder().setTitle("提示");
                        dialog.setCancelable(true);
                        dialog.setMsg("确认删除本条仓储信息？");
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String,String>mapData=new HashMap<String,String>();
                                mapData.put("uid", LoginUtils.getUid(mContext));
                                mapData.put("token",LoginUtils.getToken(mContext));
                                mapData.put("clientType","1");
                                // The final position from the click picks the record, and the id
                                // is read when the user confirms.
                                mapData.put("id",list.get(position).id);
                                presenter.testDelete(mapData);
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
    }

    //加载更多
    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request. If it fails, loadMoreFail lowers it again, so a
        // retry asks for the same page; for example, a failed page 3 drops back to 2, and the next
        // attempt requests 3.
        page += 1;
        Map<String,String>mapData=new HashMap<String,String>();
        mapData.put("uid", LoginUtils.getUid(mContext));
        mapData.put("token",LoginUtils.getToken(mContext));
        mapData.put("clientType","1");
        mapData.put("p", page + "");
        presenter.loadMoreTestingList(mapData);
    }

    @Override
    public void refreshSuccess(List<StoreListBean> list) {
        this.list = list;
        // The adapter now holds the presenter's list object, which later appends go into.
        adapter.setNewData(this.list);
    }

    @Override
    public void refreshNoData() {
        // Null clears the rows, so the empty view set next is the only thing shown.
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }

    @Override
    public void refreshFail() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
    }

    @Override
    public void loadMoreSuccess(List<StoreListBean> list) {
        // Rows are appended in place and then the adapter is notified; loadMoreComplete lets the
        // next load-more trigger.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        page -= 1;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // Marks that no further pages exist, so scrolling to the end requests nothing more.
        adapter.loadMoreEnd();

    }

    @Override
    public void deleteSuccess(String msg) {
        // Reloads from page 1 so the deleted row disappears and paging starts over.
        refreshData();
        ToastUtils.onlyToast(mContext, msg);
    }

    @Override
    public void deleteFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
    }

    @Override
    public void progressShow() {
        // Like the product screen, the progress dialog is created lazily and shown only when
        // hidden.
        if (dialog == null) {
            dialog = ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void progressHide() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

}
