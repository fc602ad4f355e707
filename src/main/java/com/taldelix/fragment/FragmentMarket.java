/*
 * Lists market entries for the stored uid with one status value, ten rows per page from the market
 * endpoint. initView reads that status, adds a row divider, builds the adapter, sends the first
 * request, and wires pull-to-refresh and the error view to httpList, which replaces the rows with
 * page one. Reaching the end calls loadmoreHttp, which appends rows below the smallest loaded id.
 * Tapping a row opens its detail only when its status is 3. A child tap deletes that entry and
 * reports the result in a dialog whose button reloads the list.
 */
package com.taldelix.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adorkable.iosdialog.AlertDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pulltorefresh.rainbow.pull_to_refresh.PullToRefreshLayout;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.find.MarketDetailActivity;
import com.taldelix.adapter.recyclerview.MyMarketAdapter;
import com.taldelix.base.BaseFragment;
import com.taldelix.bean.MyMarketBean;
import com.taldelix.net.CallbackString;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.Divider;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.util.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的市场
 * */
public class FragmentMarket extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshLayout.RefreshCallback {

    private PullToRefreshLayout pull_refresh;
    private RecyclerView recyclerView;
    private List<MyMarketBean> list;
    private MyMarketAdapter pullToRefreshAdapter;
    /**
     * Shown when a reload's code is not 1, after the rows are cleared.
     */
    private View layout_nodata;
    /**
     * Shown when a reload fails or its reply cannot be parsed. Tapping it reruns the reload.
     */
    private View error_view;//请求出错
    /**
     * Sent as "status" on list requests. It is set through getInstance and read back from the
     * arguments.
     */
    private String param;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // param must be set before initData, because the first request sends it as status. It is
        // read with no default.
        if (getArguments() != null) {
            param = getArguments().getString("param");
        }
        pull_refresh = view.findViewById(R.id.pull_refresh);
        recyclerView = view.findViewById(R.id.recycler);

        layout_nodata = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pull_refresh.setScrollAnimationDuration(1000);
        // Adds a 1dp divider in a fixed color between rows, with no inset.
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(getActivity(), 1), Color.parseColor("#f3f3f3"), false, UIUtils.dp2px(getActivity(), 0), 0, 0, 0));

        initData();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market;
    }

    /**
     * Sets the field for immediate use, and the bundle that initView reads back.
     */
    public static FragmentMarket getInstance(String param) {
        FragmentMarket fragment = new FragmentMarket();
        fragment.param = param;
        Bundle args = new Bundle();
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        list = new ArrayList<>();
        initAdapter();
        // initAdapter must run first, because the request callbacks use pullToRefreshAdapter.
        httpList();
    }

    private void initAdapter() {
        pullToRefreshAdapter = new MyMarketAdapter(list);
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(pullToRefreshAdapter);

        // Both callbacks index list by adapter position, so list must remain the adapter's backing
        // list.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only status 3 opens the detail screen, with market_id and title as extras. Any
                // other status shows a toast.
                if (list.get(position).status.equals("3")) {
                    Intent intent = new Intent(getActivity(), MarketDetailActivity.class);
                    intent.putExtra("id", list.get(position).market_id);
                    intent.putExtra("title", list.get(position).title);
                    startActivity(intent);
                } else {
                    ToastUtils.longToast(getActivity(), "只有审核通过才可以查看详情哦！");
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // A child-view tap reported by the adapter deletes the entry at that position.
                commentDelete(position);
            }
        });
    }

    private void initListener() {
        pull_refresh.setRefreshCallback(this);

        error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpList();
            }
        });
    }

    /**
     * Reloads page one. The list is replaced only when a reply arrives, so a failed request keeps
     * the rows already shown.
     */
    private void httpList() {
        OkHttpUtils.post()
                .url(Constants.API_MARKET_MY)
                .addParams("clientType", "1")
                .addParams("num", "10")
                .addParams("uid", SharedPreferencesUtils.getInstance(getActivity()).get("uid", ""))
                .addParams("token", SharedPreferencesUtils.getInstance(getActivity()).get("token"))
                .addParams("status", param)
                .build()
                .execute(new CallbackString() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        pull_refresh.refreshComplete();
                        pullToRefreshAdapter.setEmptyView(error_view);

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("MarketList", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getString("code").equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                // Rows are parsed into a separate list first, so a JSONException
                                // partway through leaves the shown rows untouched. Only a full
                                // parse clears and refills list in place, which keeps the
                                // adapter's reference to it.
                                List<MyMarketBean> fresh = new ArrayList<>();
                                for (int x = 0; x < array.length(); x++) {
                                    JSONObject jsonObject = array.getJSONObject(x);
                                    fresh.add(new MyMarketBean(jsonObject));
                                }
                                list.clear();
                                list.addAll(fresh);
                                pullToRefreshAdapter.notifyDataSetChanged();
                            } else {
                                // A code other than 1 empties the list and shows the no-data view.
                                list.clear();
                                pullToRefreshAdapter.notifyDataSetChanged();
                                pullToRefreshAdapter.setEmptyView(layout_nodata);
                            }
                            // A JSONException skips these calls; the catch stops the spinner and
                            // shows the error view.
                            pull_refresh.refreshComplete();
                            pullToRefreshAdapter.loadMoreComplete();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pull_refresh.refreshComplete();
                            pullToRefreshAdapter.setEmptyView(error_view);
                        }
                    }
                });

    }

    /**
     * Builds the next-page cursor: the smallest loaded id is sent as minId. Example: ids 40, 25
     * and 31 give 25. Each id must parse as an int. An empty list leaves minId 0.
     */
    private void loadmoreHttp() {
        int[] ids = new int[list.size()];
        for (int x = 0; x < list.size(); x++) {
            ids[x] = Integer.parseInt(list.get(x).id);
        }

        int minId = 0;
        for (int x = 0; x < ids.length; x++) {
            if (x == 0) {
                minId = ids[0];
            } else {//最小值
                if (ids[x] < minId) {
                    minId = ids[x];
                }
            }
        }

        OkHttpUtils.post()
                .url(Constants.API_MARKET_MY)
                .addParams("clientType", "1")
                .addParams("num", "10")
                .addParams("uid", SharedPreferencesUtils.getInstance(getActivity()).get("uid", ""))
                .addParams("token", SharedPreferencesUtils.getInstance(getActivity()).get("token"))
                .addParams("status", param)
                .addParams("minId", minId + "")
                .build()
                .execute(new CallbackString() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        pullToRefreshAdapter.loadMoreFail();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("BusinessList_loadmore", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            // Rows sit directly under data here. Any code other than 1 ends paging
                            // with loadMoreEnd. Only a transport error or bad JSON calls
                            // loadMoreFail.
                            if (object.getString("code").equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                for (int x = 0; x < array.length(); x++) {
                                    JSONObject jsonObject = array.getJSONObject(x);
                                    list.add(new MyMarketBean(jsonObject));
                                }
                                pullToRefreshAdapter.notifyDataSetChanged();
                                pullToRefreshAdapter.loadMoreComplete();
                            } else {
                                pullToRefreshAdapter.loadMoreEnd();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pullToRefreshAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        httpList();
    }

    @Override
    public void onLoadMoreRequested() {
        loadmoreHttp();
    }

    //删除市场信息
    private void commentDelete(int position) {
        // Sends the row's id, not its market_id, with the stored uid and token. The position is
        // resolved when the request is built.
        OkHttpUtils.post()
                .url(Constants.API_MARKET_DELETE)
                .addParams("clientType", "1")
                .addParams("uid", SharedPreferencesUtils.getInstance(getActivity()).get("uid", ""))
                .addParams("token", SharedPreferencesUtils.getInstance(getActivity()).get("token"))
                .addParams("id", list.get(position).id)
                .build()
                .execute(new CallbackWithdialog(getActivity()) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("Comment_Delete", response.toString());
                        String msg;
                        // Success is judged only by a code of 1. In both cases the list reloads
                        // from page one only when the dialog's button is pressed.
                        if (JsonUtil.optCode(response.toString()).equals("1")) {
                            msg = "删除成功";
                        } else {
                            msg = "删除失败";
                        }
                        AlertDialog dialog = new AlertDialog(getActivity()).builder().setTitle("提示");
                        dialog.setMsg(msg);
                        dialog.setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                httpList();
                            }
                        });
                        dialog.show();
                    }
                });
    }
}
