/*
 * Shows a searchable, paged list of market entries loaded by POST from Constants.API_MARKET, with
 * pull-to-refresh, load-more and a detail screen on tap. initData builds the adapter and then
 * calls httpInit, which starts a fresh list for the first page. Swipe-to-refresh and taps on the
 * error view call httpRefresh, which clears and refills that list. The adapter's load-more
 * callback calls httpLoadMore, which sends the smallest loaded id as minId and appends the
 * results. Every request carries the current keyword, num=5, and the uid and token read from
 * shared preferences.
 */
package com.taldelix.activity.find;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.adapter.recyclerview.MarketAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.bean.MarketBean;
import com.taldelix.net.CallbackString;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.Divider;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.UIUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {


    /**
     * Page size, sent as "num" on the first load, on refresh and on load more.
     */
    private static final String LIST_NUM = "5";
    private ImageView iv_search;
    private EditText et_search;
    private SwipeRefreshLayout pull_refresh;
    private RecyclerView recyclerView;
    private View layout_nodata;
    private View error_view;
    /**
     * Starts empty and changes only in onClick, so a load more after a search stays within that
     * search.
     */
    private String keyword = "";

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_market);
    }

    @Override
    public void initViews() {
        iv_search = findViewById(R.id.iv_search);
        et_search = findViewById(R.id.et_search);
        pull_refresh = findViewById(R.id.pull_refresh);
        recyclerView = findViewById(R.id.recycler);
        //setEmptyView
        layout_nodata = LayoutInflater.from(this).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        // Both empty views are inflated with the list's parent for layout params but not attached;
        // the adapter shows one of them through setEmptyView when it has no rows.
        error_view = LayoutInflater.from(this).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pull_refresh.setColorSchemeResources(R.color.colorAccent);
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(this, 10), Color.parseColor("#f3f3f3"),false, UIUtils.dp2px(this, 0),0,0,0));
    }

    @Override
    public void initData() {
        // The adapter must exist before httpInit runs, because every request callback touches
        // pullToRefreshAdapter.
        initAdapter();
        httpInit();
    }
    /**
     * Rows behind the adapter: httpInit replaces it, httpRefresh clears and refills it,
     * httpLoadMore appends to it and also reads it to find minId.
     */
    private List<MarketBean> list;
    private void initAdapter() {
        pullToRefreshAdapter = new MarketAdapter(list);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the user scrolls
        // to the end of the list.
        pullToRefreshAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(pullToRefreshAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // MarketDetailActivity receives the row's id string under the extra key "id".
                Intent intent = new Intent(MarketActivity.this, MarketDetailActivity.class);
                // Reads the row from the adapter, so positions always match what is shown.
                intent.putExtra("id", ((MarketBean) adapter.getData().get(position)).id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initListeners() {
        iv_search.setOnClickListener(this);
        pull_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpRefresh();
            }
        });
        // A tap on the error view retries with httpRefresh, so it uses the plain callback instead
        // of the dialog one and keeps the same list object.
        error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpRefresh();
            }
        });

    }
    private void httpInit() {
        // A new list is created here so a new search does not mix with earlier rows; the adapter
        // keeps showing the old rows until setNewData is called.
        list = new ArrayList<>();
        // Only this first load uses CallbackWithdialog; refresh and load more use CallbackString.
        OkHttpUtils.post().url(Constants.API_MARKET)
                .addParams("clientType", "1")
                .addParams("keyword", keyword)
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .addParams("num", LIST_NUM)
                .build().execute(new CallbackWithdialog(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On a failed request the spinner stops and the error view becomes the adapter's
                // empty view, so a tap on it retries.
                pull_refresh.setRefreshing(false);
                pullToRefreshAdapter.setEmptyView(error_view);
            }

            @Override
            public void onResponse(Object response, int id) {

                try {
                    LogUtils.i("Market_List", response.toString());
                    JSONObject object = new JSONObject(response.toString());
                    // A "code" of "1" means success. getString also returns a numeric code as
                    // text, so a code of 1 sent as a number still matches.
                    if (object.getString("code").equals("1")) {
                        JSONArray array = object.getJSONArray("data");
                        for (int x = 0; x < array.length(); x++) {
                            list.add(new MarketBean(array.getJSONObject(x)));
                        }
                        pullToRefreshAdapter.setNewData(list);
                    } else {
                        // Clearing the adapter's data makes the no-data view show in place of the
                        // rows.
                        pullToRefreshAdapter.setNewData(null);
                        pullToRefreshAdapter.setEmptyView(layout_nodata);
                    }
                    pull_refresh.setRefreshing(false);
                    // Resets the load-more state so the next scroll to the end can ask for another
                    // page.
                    pullToRefreshAdapter.loadMoreComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void httpRefresh(){
        OkHttpUtils.post().url(Constants.API_MARKET)
                .addParams("clientType","1")
                .addParams("num", LIST_NUM)
                .addParams("keyword",keyword)
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .addParams("token",SharedPreferencesUtils.getInstance(this).get("token"))
                .build().execute(new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                pull_refresh.setRefreshing(false);
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    LogUtils.i("Advice",response.toString());
                    JSONObject object = new JSONObject(response.toString());
                    // The list is cleared before "code" is checked, so a response without success
                    // also leaves it empty.
                    list.clear();
                    if (object.getString("code").equals("1")){
                        JSONArray array = object.getJSONArray("data");
                        for (int x = 0 ; x < array.length() ; x ++){
                            list.add(new MarketBean(array.getJSONObject(x)));
                        }
                        pullToRefreshAdapter.setNewData(list);
                    }else{
                        pullToRefreshAdapter.setNewData(null);
                        pullToRefreshAdapter.setEmptyView(layout_nodata);
                    }
                    pull_refresh.setRefreshing(false);
                    pullToRefreshAdapter.loadMoreComplete();
                }catch (Exception e){
                    e.printStackTrace();
                    pull_refresh.setRefreshing(false);
                    pullToRefreshAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    private MarketAdapter pullToRefreshAdapter;

    @Override
    public void onLoadMoreRequested() {
        httpLoadMore();
    }
    private void httpLoadMore(){
        // Every loaded id must parse as an int. A non-numeric id throws here, before the request
        // is sent.
        int[] ids = new int[list.size()];
        for (int x = 0 ; x < list.size() ; x++){
            ids[x] = Integer.parseInt(list.get(x).id);
        }
        // Finds the smallest loaded id. For example, ids "12", "9" and "15" give minId 9. An empty
        // list leaves minId at 0.
        int minId = 0 ;
        for (int x = 0 ; x < ids.length ; x++){
            if (x==0){
                minId = ids[0];
            }
            if (ids[x] < minId){
                minId = ids[x];
            }
        }
        // Sends the same keyword and page size as the first load, plus minId, to fetch the next
        // page.
        OkHttpUtils.post().url(Constants.API_MARKET)
                .addParams("clientType","1")
                .addParams("num",LIST_NUM)
                .addParams("minId",String.valueOf(minId))
                .addParams("keyword",keyword)
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .addParams("token",SharedPreferencesUtils.getInstance(this).get("token"))
                .build().execute(new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                pullToRefreshAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    LogUtils.i("Advice",response.toString());
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getString("code").equals("1")){
                        JSONArray array = object.getJSONArray("data");
                        for (int x = 0 ; x < array.length() ; x ++){
                            list.add(new MarketBean(array.getJSONObject(x)));
                        }
                        // Rows are added to the existing list and the adapter is only notified, so
                        // rows already on screen stay in place.
                        pullToRefreshAdapter.notifyDataSetChanged();
                        pullToRefreshAdapter.loadMoreComplete();
                    }else {
                        // Any code other than "1" marks the end of the data, and the adapter stops
                        // asking for more pages.
                        pullToRefreshAdapter.loadMoreEnd();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    pullToRefreshAdapter.notifyDataSetChanged();
                    // loadMoreFail leaves load more open to retry after a request or parse error.
                    pullToRefreshAdapter.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only iv_search is registered with this listener. The typed text becomes the keyword for
        // this search and for every later refresh and load more.
        keyword = et_search.getText().toString();
        httpInit();
    }
}
