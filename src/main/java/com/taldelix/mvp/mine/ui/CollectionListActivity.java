/*
 * Shows the user's collected items as a paged list that can be filtered by a search text, opened,
 * or selected and deleted in an edit mode. Each list request carries uid, token, clientType "1",
 * the page number under "p" and the search text q, and goes through CollectionListPresenter, whose
 * results return through the CollectionListView callbacks. Selection state lives in
 * CollectionListAdapter: the activity reads its isEdit and isAll flags, asks it for the selected
 * ids, and only keeps the select-all icon in step. The list reloads from the first page each time
 * the activity starts, after a search and after a successful delete.
 */
package com.taldelix.mvp.mine.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.demand.ui.DemandNormalDetailActivity;
import com.taldelix.mvp.mine.CollectionListAdapter;
import com.taldelix.mvp.mine.CollectionListBean;
import com.taldelix.mvp.mine.contract.CollectionListContract;
import com.taldelix.mvp.mine.presenter.CollectionListPresenter;
import com.taldelix.mvp.supply.ui.OriginSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.util.Divider;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.util.UIUtils;
import com.taldelix.widget.PowerfulEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, CollectionListContract.CollectionListView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    @BindView(R.id.check_all)
    LinearLayout checkAll;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.et_search)
    PowerfulEditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;

    private CollectionListAdapter collectionAdapter;
    private List<CollectionListBean> list = new ArrayList<>();
    private CollectionListPresenter presenter = new CollectionListPresenter(this);
    /**
     * Page last requested; reset to 1 on refresh, raised before each load-more and lowered again
     * when that load fails.
     */
    private int page = 1;
    /**
     * Search text sent as q with each list request, so later pages keep the same filter; set from
     * the search box or cleared by its right-side button.
     */
    private String q = "";

    @Override
    protected void onStart() {
        super.onStart();
        refreshData();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_collection_list);
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(mContext, 10), Color.parseColor("#f3f3f3"), false, UIUtils.dp2px(mContext, 0), 0, 0, 0));
    }

    @Override
    public void initData() {
        // Replaces the list created at the field so the adapter and this field share one object
        // until refreshSuccess swaps it.
        list = new ArrayList<>();
        collectionAdapter = new CollectionListAdapter(list);
        collectionAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(collectionAdapter);
    }

    /**
     * Resets the select-all icon and calls the adapter's delete() first, then requests page 1
     * filtered by q and hides the keyboard.
     */
    private void refreshData() {
        ivCheck.setImageResource(R.drawable.footprint_off);
        collectionAdapter.delete();
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("p", "" + page);
        map.put("q", q);
        presenter.refreshList(map);
        hideKeyboard();
    }

    @Override
    public void initListeners() {
        // In edit mode a tap goes to the adapter's addCheck, and the icon then mirrors the
        // adapter's isAll; otherwise the row opens a detail screen chosen by its type and given
        // its link_id.
        collectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (collectionAdapter.isEdit) {
                    collectionAdapter.addCheck(position);
                    if (!collectionAdapter.isAll) {
                        ivCheck.setImageResource(R.drawable.footprint_off);
                    } else {
                        ivCheck.setImageResource(R.drawable.footprint_on);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("id", list.get(position).link_id);
                    // Types 1, 2 and 3 pick the spot supply, demand and origin supply detail
                    // screens.
                    switch (list.get(position).type) {
                        case "1":
                            intent.setClass(mContext, SpotSupplyDetailActivity.class);
                            break;
                        case "2":
                            intent.setClass(mContext, DemandNormalDetailActivity.class);
                            break;
                        case "3":
                            intent.setClass(mContext, OriginSupplyDetailActivity.class);
                            break;
                    }
                    startActivity(intent);
                }
            }
        });
        // The right-side button clears the box and reloads with an empty q, which also drops the
        // filter from later page requests.
        etSearch.setOnRightClickListener(new PowerfulEditText.OnRightClickListener() {
            @Override
            public void onClick(EditText editText) {
                editText.setText("");
                q = etSearch.getText().toString();
                refreshData();
            }
        });
    }

    @Override
    public void progressShow() {

    }

    @Override
    public void progressHide() {

    }

    @OnClick({R.id.tv_edit, R.id.tv_finish, R.id.check_all, R.id.tv_delete, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Enters edit mode only when there are rows; the adapter's isAll and the icon are
            // reset first so select-all starts off.
            case R.id.tv_edit:
                if (list.size() == 0) {
                } else {
                    collectionAdapter.isAll = false;
                    ivCheck.setImageResource(R.drawable.footprint_off);
                    collectionAdapter.notifyEditStatus();
                    llDelete.setVisibility(View.VISIBLE);
                    tvEdit.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                }
                break;
            // Leaves edit mode; notifyEditStatus is the same adapter call used when entering it.
            case R.id.tv_finish:
                llDelete.setVisibility(View.GONE);
                tvEdit.setVisibility(View.VISIBLE);
                tvFinish.setVisibility(View.GONE);
                collectionAdapter.notifyEditStatus();
                break;
            case R.id.check_all:
                // The icon is switched before the adapter checks or unchecks every row.
                if (collectionAdapter.isAll) {
                    ivCheck.setImageResource(R.drawable.footprint_off);
                    collectionAdapter.cancelAll();
                } else {
                    ivCheck.setImageResource(R.drawable.footprint_on);
                    collectionAdapter.checkAll();
                }
                break;
            case R.id.tv_delete: {
                // Only the size of the selection is checked here; the ids actually sent come from
                // the adapter's getIds.
                List<Integer> integerList = collectionAdapter.getSelectList();
                if (integerList.size() == 0) {
                    ToastUtils.onlyToast(mContext, "请选择需要删除的内容");
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("clientType", "1");
                    map.put("uid", LoginUtils.getUid(mContext));
                    map.put("token", LoginUtils.getToken(mContext));
                    map.put("ids", collectionAdapter.getIds());
                    presenter.delete(map);
                }
                break;
            }
            case R.id.iv_search: {
                // Searching restarts from page 1 with the new text.
                q = etSearch.getText().toString();
                refreshData();
                break;
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page with the current q; the bumped page is undone in loadMoreFail if
        // the request fails.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("p", "" + page);
        map.put("q", q);
        presenter.loadmoreList(map);
    }

    @Override
    public void refreshSuccess(List<CollectionListBean> list) {
        // Swaps in the new list object; the click listener reads this field, so tap positions map
        // onto the new rows.
        this.list = list;
        collectionAdapter.setNewData(this.list);
    }

    @Override
    public void refreshNoData() {
        // No results: shows the no-data view and leaves edit mode through notifyNoEdit, hiding the
        // delete bar.
        list.clear();
        collectionAdapter.setNewData(null);
        collectionAdapter.setEmptyView(R.layout.recyclerview_nodata);
        tvEdit.setVisibility(View.VISIBLE);
        tvFinish.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
        collectionAdapter.notifyNoEdit();
    }

    @Override
    public void refreshFail() {
        // Shows the error view instead of rows; edit mode is not changed.
        list.clear();
        collectionAdapter.setNewData(null);
        collectionAdapter.setEmptyView(R.layout.recyclerview_error);
    }

    @Override
    public void loadMoreSuccess(List<CollectionListBean> loadList) {
        // Appends the page and hands the whole list to the adapter's notifyData.
        list.addAll(loadList);
        collectionAdapter.notifyData(list);
        collectionAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // Steps back so the next load-more asks for the same page again.
        page--;
        collectionAdapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        collectionAdapter.loadMoreEnd();
    }

    @Override
    public void deleteSuccess(String msg) {
        // Reloads page 1, then calls the adapter's delete() once more after the request is sent.
        ToastUtils.onlyToast(mContext, msg);
        refreshData();
        collectionAdapter.delete();
    }

    @Override
    public void deleteFail(String msg) {
        // The list is kept as it is so the user can try again.
        ToastUtils.onlyToast(mContext, msg);
    }
}
