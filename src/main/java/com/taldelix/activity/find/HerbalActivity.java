/*
 * Shows a pageable list of herbal articles in a RecyclerView inside a pull-to-refresh layout.
 * initData creates the shared list, binds it to the adapter and loads the first page through
 * initHttp. Pulling down runs httpRefresh, which clears the list and refetches. Reaching the end
 * runs httpLoadMore, which sends the smallest loaded id as minId. All three post token, clientType
 * and num to the herbal endpoint and append each "data" entry as a HerbalBean to the list the
 * adapter displays. Tapping a row opens HtmlActivity with that row's title and a URL built from
 * its id and the token.
 */
package com.taldelix.activity.find;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pulltorefresh.rainbow.pull_to_refresh.PullToRefreshLayout;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.adapter.recyclerview.HerbalListAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.bean.HerbalBean;
import com.taldelix.net.CallbackString;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.Divider;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中草药列表界面
 */

public class HerbalActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshLayout.RefreshCallback {


    /**
     * Page size sent as "num" on every request. It is a String because addParams takes string
     * values.
     */
    private final static String LIST_NUM = "5";
    //下拉刷新
    private PullToRefreshLayout pull_refresh;
    private RecyclerView recyclerView;

    /**
     * Both are inflated without attaching, then set as the adapter's empty view. error_view is
     * used after a failed or unparsable response, and tapping it retries. layout_nodata is used
     * when a response has no "data" key.
     */
    private View error_view, layout_nodata;

    private HerbalListAdapter pullToRefreshAdapter;
    /**
     * The adapter is built on this same list object, so the callbacks add to or clear it and then
     * call notifyDataSetChanged to redraw.
     */
    private List<HerbalBean> list;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_herbal);
    }

    @Override
    public void initViews() {
        pull_refresh = findViewById(R.id.pull_refresh);
        recyclerView = findViewById(R.id.recycler);

        // recyclerView's parent is passed only to size the inflated view; attachToRoot is false,
        // so it is not added there.
        layout_nodata = LayoutInflater.from(this).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view = LayoutInflater.from(this).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pull_refresh.setScrollAnimationDuration(1000);
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(this, 1), Color.parseColor("#f3f3f3"), false, UIUtils.dp2px(this, 0), 0, 0, 0));
    }

    @Override
    public void initData() {
        // Order matters: the list must exist before initAdapter hands it to the adapter, and
        // initAdapter must run before initHttp, whose callbacks use pullToRefreshAdapter.
        list = new ArrayList<>();
        initAdapter();
        initHttp();
    }

    private void initAdapter() {
        pullToRefreshAdapter = new HerbalListAdapter(list);
        // Registers this activity so onLoadMoreRequested is called when the list is scrolled to
        // its end.
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(pullToRefreshAdapter);

        //item点击事件
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(HerbalActivity.this, HtmlActivity.class);
                intent.putExtra("title", "养生");
                intent.putExtra("text", list.get(position).title);
                // Position indexes the shared list directly. For example, id "12" gives HERBAL_IP
                // + "12&token=" + the current token.
                intent.putExtra("url", Constants.HERBAL_IP + list.get(position).id + "&token=" + LoginUtils.getToken(mContext));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initListeners() {
        pull_refresh.setRefreshCallback(this);
        error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the initial load. initHttp appends to the list without clearing it
                // first.
                initHttp();
            }
        });
    }

    //开始联网
    private void initHttp() {
        // Only the first load and the retry use CallbackWithdialog; refresh and load-more use
        // CallbackString.
        OkHttpUtils.post().url(Constants.API_HERBAL).addParams("token", LoginUtils.getToken(mContext)).addParams("clientType", "1")
                .addParams("num", LIST_NUM).build().execute(new CallbackWithdialog(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base error handling runs first, then the pull header stops and the error
                // view replaces the list.
                super.onError(call, e, id);
                pull_refresh.refreshComplete();
                pullToRefreshAdapter.setEmptyView(error_view);
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    LogUtils.i("Herbal", response.toString());
                    JSONObject object = new JSONObject(response.toString());
                    // A missing "data" key shows the no-data view. A "data" value that is not an
                    // array throws JSONException and ends in the catch, which shows the error
                    // view.
                    if (object.has("data")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int x = 0; x < array.length(); x++) {
                            JSONObject jsonObject = array.getJSONObject(x);
                            HerbalBean bean = new HerbalBean(jsonObject);
                            list.add(bean);
                        }
                        // Called once after the whole page is appended, not once per row.
                        pullToRefreshAdapter.notifyDataSetChanged();
                    } else {
                        //显示无数据view
                        pullToRefreshAdapter.setEmptyView(layout_nodata);
                    }
                    // Both are called on every parsed response, so the pull header and the
                    // load-more footer stop spinning; an unparsed one shows the error view.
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


    //下拉刷新数据请求
    private void httpRefresh() {
        // Clearing and notifying before the request empties the screen at once. If the request
        // then fails, the list stays empty and the error view shows.
        list.clear();
        pullToRefreshAdapter.notifyDataSetChanged();
        OkHttpUtils.post().url(Constants.API_HERBAL).addParams("token", LoginUtils.getToken(mContext)).addParams("clientType", "1")
                .addParams("num", LIST_NUM).build().execute(new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                pull_refresh.refreshComplete();
                pullToRefreshAdapter.setEmptyView(error_view);
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    LogUtils.i("Herbal",response.toString());
                    JSONObject object = new JSONObject(response.toString());
                    // Parsing and view handling match initHttp, so changes to the response format
                    // must be made in both.
                    if (object.has("data")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int x = 0; x < array.length(); x++) {
                            JSONObject jsonObject = array.getJSONObject(x);
                            HerbalBean bean = new HerbalBean(jsonObject);
                            list.add(bean);
                        }
                        pullToRefreshAdapter.notifyDataSetChanged();
                    } else {
                        //显示无数据view
                        pullToRefreshAdapter.setEmptyView(layout_nodata);
                    }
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

    //加载更多数据请求
    private void httpLoadMore() {
        // Every loaded bean id must parse as an int, because the ids are converted here with
        // Integer.parseInt.
        int[] ids = new int[list.size()];
        int minId = 0;
        for (int x = 0; x < list.size(); x++) {
            ids[x] = Integer.parseInt(list.get(x).id);
        }
        // Finds the smallest id. For ids [12, 9, 15], minId is set to 12 at x=0, drops to 9 at x=1
        // and stays 9. With an empty list the loop never runs and "0" is sent.
        for (int x = 0; x < ids.length; x++) {
            if (x == 0) {
                minId = ids[0];
            }
            if (ids[x] < minId) {
                minId = ids[x];
            }
        }
        OkHttpUtils.post().url(Constants.API_HERBAL)
                .addParams("token", LoginUtils.getToken(mContext))
                .addParams("clientType", "1")
                .addParams("num", LIST_NUM).addParams("minId", minId + "").build().execute(new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Only the load-more footer is marked failed. Rows already shown stay untouched.
                pullToRefreshAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    LogUtils.i("Herbal",response.toString());
                    JSONObject object = new JSONObject(response.toString());
                    // A response without "data" is taken as the last page, so loadMoreEnd is
                    // called rather than showing the no-data view over rows already displayed.
                    if (object.has("data")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int x = 0; x < array.length(); x++) {
                            JSONObject jsonObject = array.getJSONObject(x);
                            HerbalBean bean = new HerbalBean(jsonObject);
                            list.add(bean);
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
        // Called by the pull-to-refresh layout, which was registered in initListeners.
        httpRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by the adapter at the end of the list, through the listener set in initAdapter.
        httpLoadMore();
    }
}
