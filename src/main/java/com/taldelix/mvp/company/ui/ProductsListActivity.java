/*
 * Shows a paged list of the user's products with edit and delete actions, acting as the view for
 * ProductsListPresenter and as the adapter's load-more listener. onStart reloads page 1 each time
 * the activity becomes visible, so edits made in ProductsReleaseActivity show up on return. The
 * page counter is shared by refresh and load-more: refreshSuccess replaces the list,
 * loadMoreSuccess appends to it, and loadMoreFail rolls the page back. A delete is sent only after
 * the user confirms, and deleteSuccess reloads from page 1.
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
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.ProductsListAdapter;
import com.taldelix.mvp.company.ProductsListBean;
import com.taldelix.mvp.company.contract.ProductsListContract;
import com.taldelix.mvp.company.presenter.ProductsListPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ProgressBarUtils;
import com.taldelix.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductsListActivity extends BaseActivity implements ProductsListContract.ProductsListView, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ProductsListAdapter adapter;
    private List<ProductsListBean> list = new ArrayList<>();
    /**
     * One-based page number sent as "p"; reset to 1 by each refresh and raised by each load-more
     * request.
     */
    private int page = 1;
    private Dialog dialog;
    private ProductsListPresenter presenter = new ProductsListPresenter(this);

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing here rather than in initData reloads the list every time the activity comes
        // back to the front.
        refreshData();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_products_list);
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    private void refreshData() {
        // Resetting to 1 makes the next load-more request page 2.
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("p", page + "");
        presenter.refreshTestingList(map);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new ProductsListAdapter(list);
        // Registers this activity so the adapter calls onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_edit:
                        Intent intent = new Intent(mContext, ProductsReleaseActivity.class);
                        // The adapter position indexes this.list, and its id makes
                        // ProductsReleaseActivity open in edit mode.
                        intent.putExtra("id",list.get(position).id);
                        startActivity(intent);
                        break;
                    case R.id.tv_delete:
                        AlertDialog dialog2 = new AlertDialog(mContext).builder()
                                .setTitle("提示");
                        dialog2.setCancelable(true);
                        dialog2.setMsg("确认删除本条产品信息？");
                        dialog2.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        dialog2.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Runs only on confirm; the item to delete is taken from the
                                // position captured when the delete button was tapped.
                                Map<String, String> map = new HashMap<>();
                                map.put("uid", LoginUtils.getUid(mContext));
                                map.put("token", LoginUtils.getToken(mContext));
                                map.put("clientType", "1");
                                map.put("id", list.get(position).id);
                                presenter.testDelete(map);
                            }
                        });
                        dialog2.show();

                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request and lowered again in loadMoreFail, so a retry asks
        // for the same page: if page 2 fails, page returns to 1 and the retry raises it to 2
        // again.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("p", page + "");
        presenter.loadMoreTestingList(map);
    }

    @Override
    public void refreshSuccess(List<ProductsListBean> list) {
        // The presenter's list becomes the field, so later load-more results are appended to the
        // list just handed to the adapter.
        this.list = list;
        adapter.setNewData(this.list);
    }

    @Override
    public void refreshNoData() {
        // Clears the rows so the no-data layout set next is shown; refreshFail does the same with
        // the error layout.
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }

    @Override
    public void refreshFail() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
    }

    @Override
    public void loadMoreSuccess(List<ProductsListBean> list) {
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        // Marks this page done so the adapter may request the next one.
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        page--;
        adapter.loadMoreFail();
    }



    @Override
    public void loadMoreEnd() {
        // Tells the adapter there are no more pages, so it stops calling onLoadMoreRequested.
        adapter.loadMoreEnd();
    }

    @Override
    public void deleteSuccess(String msg) {
        // Reloading from page 1 drops the deleted row and restarts paging.
        refreshData();
        ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    public void deleteFail(String msg) {
        ToastUtils.onlyToast(mContext,msg);
    }

    @Override
    public void progressShow() {
        // Same lazy, reused progress dialog as in the other screens; the isShowing check avoids a
        // second show.
        if (dialog == null) {
            dialog = ProgressBarUtils.build(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void progressHide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
