/*
 * Shows the user's browsing history as a paged list of record rows grouped under date header rows,
 * and lets the user open, select and delete them. Requests go through BrowseRecordPresenter with
 * uid, token and clientType "1", and results come back through the BrowseRecordView callbacks,
 * which replace or extend the shared list the adapter displays. An edit mode turns row taps into
 * check toggles, and the select-all flag isAll and its icon are kept in step with the rows'
 * checked fields. Deleting either the checked rows or the whole history reloads the first page on
 * success.
 */
package com.taldelix.mvp.mine.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.adorkable.iosdialog.AlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.activity.TestDetailActivity;
import com.taldelix.activity.find.DeliveryDetailActivity;
import com.taldelix.activity.find.MarketDetailActivity;
import com.taldelix.activity.find.StoreDetailActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.demand.ui.DemandNormalDetailActivity;
import com.taldelix.mvp.mine.BrowseAdapter;
import com.taldelix.mvp.mine.BrowseRecordBean;
import com.taldelix.mvp.mine.contract.BrowseRecordContract;
import com.taldelix.mvp.mine.presenter.BrowseRecordPresenter;
import com.taldelix.mvp.supply.ui.OriginSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.util.Divider;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowseRecordActivity extends BaseActivity implements BrowseRecordContract.BrowseRecordView, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.iv_check)
    ImageView ivCheck;
    @BindView(R.id.ll_edit)
    LinearLayout llEdit;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    @BindView(R.id.check_all)
    LinearLayout checkAll;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    /**
     * Rows backing the adapter: date header rows, which carry a date, mixed with record rows.
     * refreshSuccess swaps in a new list object, so code here reads this field rather than keeping
     * its own reference.
     */
    private List<BrowseRecordBean> list;
    /**
     * True while every record row is checked; decides whether the select-all button checks or
     * unchecks, and makes rows from later pages arrive checked.
     */
    private Boolean isAll = false;
    /**
     * Page last requested; reset to 1 on refresh, raised before each load-more and lowered again
     * when that load fails.
     */
    private int page = 1;
    private BrowseAdapter adapter;
    /**
     * Comma-separated ids of the checked rows, rebuilt on each delete tap.
     */
    private String ids = "";
    /**
     * Built with this view so its results come back through the callbacks below.
     */
    private BrowseRecordPresenter presenter = new BrowseRecordPresenter(this);

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_browse_record);
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(mContext, 1), Color.parseColor("#f3f3f3"), false, UIUtils.dp2px(mContext, 0), 0, 0, 0));
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter = new BrowseAdapter(list);
        // Header rows ignore taps. In edit mode a tap flips the row's checked flag and rescans the
        // rows; otherwise the row's typeInfo picks the screen to open with its link_id.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // a HEADER item is a date header row
                if (list.get(position).getItemType() != BrowseRecordBean.HEADER) {
                    if(adapter.getEdit()) {
                        list.get(position).checked = !(list.get(position).checked);
                        adapter.notifyDataSetChanged();
                        // Stays true only if every record row is checked after the toggle; e.g.
                        // with three records and two already checked, checking the third sets
                        // isAll and shows the on icon, while unchecking any one turns it off.
                        Boolean is = true;
                        for (int x = 0; x < list.size(); x++) {
                            if (list.get(x).getItemType() != BrowseRecordBean.HEADER) {
                                if (list.get(x).checked == false) {
                                    is = false;
                                }
                            }
                        }
                        if (is) {
                            isAll = true;
                            ivCheck.setImageResource(R.drawable.footprint_on);
                        } else {
                            isAll = false;
                            ivCheck.setImageResource(R.drawable.footprint_off);
                        }
                    } else {
                        // typeInfo codes 5, 6 and 12, and any code not listed here, open nothing.
                        Intent intent = new Intent();
                        switch (list.get(position).typeInfo) {
                            case "1":
                                intent.putExtra("id", list.get(position).link_id);
                                intent.setClass(mContext, SpotSupplyDetailActivity.class);
                                startActivity(intent);
                                break;
                            case "2":
                                intent.putExtra("id", list.get(position).link_id);
                                intent.setClass(mContext, DemandNormalDetailActivity.class);
                                startActivity(intent);
                                break;
                            case "3":
                                intent.putExtra("id", list.get(position).link_id);
                                intent.setClass(mContext, OriginSupplyDetailActivity.class);
                                startActivity(intent);
                                break;
                            case "4":
                                // Opens the market detail web page in HtmlActivity; the URL
                                // carries link_id and the login token as query parameters, and the
                                // subtitle goes along as text.
                                intent.putExtra("url", Constants.SHARE_IP + "/webApp/html/market_detail.html?id=" + list.get(position).link_id + "&token=" + LoginUtils.getToken(mContext));
                                intent.putExtra("title", "行情");
                                intent.putExtra("text", list.get(position).subtitle);
                                intent.setClass(mContext, HtmlActivity.class);
                                startActivity(intent);
                                break;
                            case "5":
                                break;
                            case "6":
                                break;
                            case "7":
                                intent.putExtra("id", list.get(position).link_id);
                                intent.setClass(mContext, TestDetailActivity.class);
                                startActivity(intent);
                                break;
                            case "8":
                                intent.putExtra("id", list.get(position).link_id);
                                intent.setClass(mContext, DeliveryDetailActivity.class);
                                startActivity(intent);
                                break;
                            case "9":
                                intent.putExtra("id", list.get(position).link_id);
                                intent.setClass(mContext, StoreDetailActivity.class);
                                startActivity(intent);
                                break;
                            case "10":
                                intent.setClass(mContext, HtmlActivity.class);
                                intent.putExtra("title", "养生");
                                intent.putExtra("text", list.get(position).subtitle);
                                // Here link_id is appended straight after HERBAL_IP, followed by
                                // the token parameter.
                                intent.putExtra("url", Constants.HERBAL_IP + list.get(position).link_id + "&token=" + LoginUtils.getToken(mContext));
                                startActivity(intent);
                                break;
                            case "11":
                                intent.putExtra("id", list.get(position).link_id);
                                intent.setClass(mContext, MarketDetailActivity.class);
                                startActivity(intent);
                                break;
                            case "12":
                                break;
                        }
                    }
                }
            }
        });
        // Load-more is attached to the RecyclerView so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        // Loads the first page once the adapter exists, since the result callbacks write into it.
        refreshData();
    }

    /**
     * Starts over from page 1 and clears the select-all state; results arrive in refreshSuccess,
     * refreshNoData or refreshFail.
     */
    private void refreshData() {
        ivCheck.setImageResource(R.drawable.footprint_off);
        isAll = false;
        page = 1;
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("page", "" + page);
        presenter.refreshList(map);
    }

    @Override
    public void initListeners() {
    }

    /**
     * Checks every record row and sets isAll; header rows stay unchecked so they never end up in
     * the delete ids.
     */
    private void allChecked() {
        ivCheck.setImageResource(R.drawable.footprint_on);
        isAll = true;
        // rows without a date are records, not date headers
        for (int x = 0; x < list.size(); x++) {
            if (list.get(x).date == null) {
                list.get(x).checked = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reverse of allChecked: unchecks every record row and clears isAll.
     */
    private void allNoChecked() {
        ivCheck.setImageResource(R.drawable.footprint_off);
        isAll = false;
        for (int x = 0; x < list.size(); x++) {
            if (list.get(x).date == null) {
                list.get(x).checked = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void progressShow() {

    }

    @Override
    public void progressHide() {

    }

    @OnClick({R.id.tv_clear, R.id.tv_edit, R.id.tv_finish, R.id.check_all, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Asks for confirmation before clearing the whole history; does nothing when the list
            // is empty.
            case R.id.tv_clear: {
                if (list.size() == 0) {
                } else {
                    AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
                    dialog.setCancelable(false);
                    dialog.setMsg("确定要清空全部浏览记录?");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> map = new HashMap<>();
                            map.put("uid", LoginUtils.getUid(mContext));
                            map.put("token", LoginUtils.getToken(mContext));
                            map.put("clientType", "1");
                            // "-1" clears all records
                            map.put("ids", "-1");
                            presenter.delete(map);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                }
                break;
            }
            case R.id.tv_edit: {
                if (list.size() == 0) {
                } else {
                    // Entering edit mode starts with nothing selected: ids and isAll are reset and
                    // every row, headers included, is unchecked before notifyEdit is called. Does
                    // nothing on an empty list.
                    ids = "";
                    allNoChecked();
                    llEdit.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                    llDelete.setVisibility(View.VISIBLE);
                    for (int x = 0; x < list.size(); x++) {
                        list.get(x).checked = false;
                    }
                    adapter.notifyEdit();
                }
                break;
            }
            // Leaving edit mode shows the edit button again and hides the delete bar; rows keep
            // their checked flags until edit mode is entered again.
            case R.id.tv_finish: {
                ids = "";
                llEdit.setVisibility(View.VISIBLE);
                tvFinish.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);
                adapter.notifyEdit();
                break;
            }
            case R.id.check_all: {
                if (isAll) {
                    allNoChecked();
                } else {
                    allChecked();
                }
                break;
            }
            case R.id.tv_delete: {
                // Joins the ids of checked rows with commas, e.g. checked rows with ids 12 and 30
                // give "12,30"; with none checked only a toast is shown and no request is sent.
                ids = "";
                for (int x = 0; x < list.size(); x++) {
                    if (list.get(x).checked) {
                        if (ids.equals("")) {
                            ids = list.get(x).id + "";
                        } else {
                            ids = ids + "," + list.get(x).id;
                        }
                    }
                }
                if (ids.equals("")) {
                    ToastUtils.onlyToast(mContext, "请选择需要删除的内容");
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("uid", LoginUtils.getUid(mContext));
                    map.put("token", LoginUtils.getToken(mContext));
                    map.put("clientType", "1");
                    map.put("ids", ids);
                    presenter.delete(map);
                }

                break;
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page counter is bumped before the request so loadMoreFail can undo it.
        page++;
        Map<String, String> map = new HashMap<>();
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("page", "" + page);
        presenter.loadmoreList(map);
    }

    @Override
    public void refreshSuccess(List<BrowseRecordBean> list) {
        // Replaces the list object; the click listener and later appends read the field, so they
        // work on this new list.
        this.list = list;
        adapter.setNewData(this.list);
    }

    @Override
    public void refreshNoData() {
        // Empty first page: shows the no-data view and forces the screen out of edit mode, since
        // there is nothing left to select.
        list.clear();
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
        ids = "";
        llEdit.setVisibility(View.VISIBLE);
        tvFinish.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
        adapter.notifyEdit();
    }

    @Override
    public void refreshFail() {
        // Shows the error view in place of the rows; edit mode is left as it was.
        list.clear();
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
    }

    @Override
    public void loadMoreSuccess(List<BrowseRecordBean> loadList) {
        // drop the leading date header if that date is already shown
        for (int x = 0; x < list.size(); x++) {
            if (loadList.get(0).date.equals(list.get(x).date)) {
                loadList.remove(0);
                break;
            }
        }
        for (int x = 0; x < loadList.size(); x++) {
            // When select-all is on, the new page's records (not its date headers) arrive already
            // checked, so the icon stays accurate.
            if (isAll && loadList.get(x).date == null) {
                loadList.get(x).checked = true;
            }
        }
        // Appended after the header check so the new records continue under the existing header.
        list.addAll(loadList);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // Steps the counter back so the retry asks for the same page, e.g. a failed page 3 leaves
        // page at 2 and the next request is for 3 again.
        page--;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // No more pages: the adapter stops asking for more.
        adapter.loadMoreEnd();
    }

    @Override
    public void deleteSuccess(String msg) {
        ToastUtils.onlyToast(mContext, msg);
        // Reloads from page 1 so removed rows disappear and the select-all state resets.
        refreshData();
    }

    @Override
    public void deleteFail(String msg) {
        // The list is left untouched so the user can try again.
        ToastUtils.onlyToast(mContext, msg);
    }
}
