/*
 * Shows the user's paged list of test entries. It loads page 1 through TestListPresenter on each
 * onStart and further pages whenever the adapter asks for more. The presenter answers through the
 * TestListView callbacks, which replace or extend the shared list field that both the adapter and
 * the click handlers index by position. Tapping a row opens TestDetailActivity, and the edit child
 * opens TestReleaseActivity. The delete child asks for confirmation before calling testDelete, and
 * a successful delete triggers a fresh page-1 load.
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
import com.taldelix.activity.TestDetailActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.TestListAdapter;
import com.taldelix.mvp.company.TestListBean;
import com.taldelix.mvp.company.contract.TestListContract;
import com.taldelix.mvp.company.presenter.TestListPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, TestListContract.TestListView {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private TestListAdapter adapter;
    /**
     * Replaced wholesale by refreshSuccess and appended to by loadMoreSuccess; click handlers
     * index it by adapter position, so it must stay the same list the adapter shows.
     */
    private List<TestListBean> list = new ArrayList<>();
    /**
     * Page number sent as the "p" parameter; it starts at 1, is reset by refreshData and is moved
     * up or down by the load-more callbacks.
     */
    private int page = 1;
    private TestListPresenter presenter = new TestListPresenter(this);
    private Dialog dialog;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test_list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, so returning from the edit or detail screen
        // reloads page 1 and shows any changes.
        refreshData();
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new TestListAdapter(list);
        // Registers this activity as the load-more listener bound to the recycler view, which is
        // what later drives onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 刷新数据
     */
    private void refreshData(){
        // Resetting the page makes later load-more requests count on from page 1 after a refresh.
        page = 1;
        Map<String,String> map = new HashMap<>();
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token",LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("p",""+page);
        presenter.refreshTestingList(map);
    }
    @Override
    public void initListeners() {
        // Uses the adapter built in initData, so initData must run before listeners are attached.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, TestDetailActivity.class);
                intent.putExtra("id",list.get(position).id);
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_edit://修改
                        Intent intent = new Intent(mContext, TestReleaseActivity.class);
                        intent.putExtra("id",list.get(position).id);
                        startActivity(intent);
                        break;
                    case R.id.tv_delete://删除
                        AlertDialog alertDialog = new AlertDialog(mContext).builder().setTitle("提示");
                        alertDialog.setCancelable(true);
                        alertDialog.setMsg("确认删除本条检测信息？");
                        alertDialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Map<String,String> map = new HashMap<>();
                                map.put("uid", LoginUtils.getUid(mContext));
                                map.put("token",LoginUtils.getToken(mContext));
                                map.put("clientType","1");
                                // The position is captured from the click, so the id sent is that
                                // of the row tapped when the dialog opened.
                                map.put("id",list.get(position).id);
                                presenter.testDelete(map);
                            }
                        });
                        alertDialog.show();
                        break;
                }
            }
        });
    }
    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so the call asks for the next page; loadMoreFail takes it
        // back.
        page ++;
        Map<String,String> map = new HashMap<>();
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token",LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("p",""+page);
        presenter.loadMoreTestingList(map);
    }
    @Override
    public void refreshSuccess(List<TestListBean> list) {
        // Stores the presenter's list in the field and hands the same reference to the adapter, so
        // later appends in loadMoreSuccess show up after notifyDataSetChanged.
        this.list = list;
        adapter.setNewData(this.list);
    }

    @Override
    public void refreshNoData() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }

    @Override
    public void refreshFail() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
    }

    @Override
    public void loadMoreSuccess(List<TestListBean> list) {
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment so a retry asks for the same page: a failed page 3 sets page back
        // to 2, and the next request raises it to 3 again.
        page --;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // Tells the adapter there are no further pages, so it stops asking for more.
        adapter.loadMoreEnd();
    }

    @Override
    public void deleteSuccess(String msg) {
        // Reloads from page 1 so the deleted entry disappears and paging starts over.
        refreshData();
        ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    public void deleteFail(String msg) {
        ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    public void progressShow() {
        // The dialog is built once and reused; the isShowing check stops repeated calls from
        // showing it twice.
        if(dialog==null){
            dialog = ProgressBarUtils.build(this);
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void progressHide() {
        // The null check covers a hide that arrives before any progressShow.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

}
