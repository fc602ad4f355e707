/*
 * Shows the user's comments in a pull-to-refresh list with paged loading. httpList clears the list
 * and requests the first ten. httpLoadMore requests ten more after the last loaded id. Both append
 * CommentBean objects to the single list the adapter displays. The refresh gesture calls httpList,
 * the adapter's load-more trigger calls httpLoadMore, and tapping the error view retries httpList.
 * Each callback ends the matching spinner and chooses the empty, error or load-more state from the
 * response code.
 */
package com.taldelix.activity.orders_mine;

import android.content.Intent;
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
import com.taldelix.activity.find.MarketDetailActivity;
import com.taldelix.adapter.recyclerview.MyCommentAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.bean.CommentBean;
import com.taldelix.net.CallbackString;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        PullToRefreshLayout.RefreshCallback{
    private RecyclerView recyclerView;
    private PullToRefreshLayout pull_refresh;

    private MyCommentAdapter pullToRefreshAdapter;
    /**
     * Passed to MyCommentAdapter and changed in place by both requests, each change followed by a
     * notify call.
     */
    private List<CommentBean> list;
    /**
     * Both views are inflated without being attached and are later given to the adapter as its
     * empty view: layout_nodata when the server reports no data, and error_view when the request
     * or parsing fails.
     */
    private View layout_nodata,error_view;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_comment);
    }

    @Override
    public void initViews() {
        pull_refresh=findViewById(R.id.pull_refresh);
        recyclerView=findViewById(R.id.recycler);

        // Passing the parent with attachToRoot false gives the view the container's layout params
        // without adding it to the container.
        layout_nodata = LayoutInflater.from(this).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view = LayoutInflater.from(this).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pull_refresh.setScrollAnimationDuration(1000);
    }

    @Override
    public void initData() {
        // The list must exist before initAdapter, and the adapter must exist before httpList,
        // which notifies it right away.
        list=new ArrayList<>();
        initAdapter();

        httpList();
    }

    @Override
    public void initListeners() {
        pull_refresh.setRefreshCallback(this);
        error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpList();
            }
        });
    }

    private void initAdapter(){
        pullToRefreshAdapter = new MyCommentAdapter(list);
        // Registers this activity's onLoadMoreRequested as the adapter's load-more callback for
        // this RecyclerView.
        pullToRefreshAdapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(pullToRefreshAdapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(OrderCommentActivity.this, MarketDetailActivity.class);
                // The position indexes the same list the adapter shows, so it picks the tapped
                // comment's market_id and title for MarketDetailActivity.
                intent.putExtra("id",list.get(position).market_id);
                intent.putExtra("title",list.get(position).title);
                startActivity(intent);
            }
        });
    }

    private void httpList(){
        // Starting over empties the list first, so a refresh or retry replaces the rows instead of
        // adding to them.
        list.clear();
        pullToRefreshAdapter.notifyDataSetChanged();
        OkHttpUtils.post()
                .url(Constants.API_MY_COMMENT_LIST)
                .addParams("clientType", "1")
                .addParams("num", "10")
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid",""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackString(){
                    // A network failure ends the pull spinner and shows the retry view.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        pull_refresh.refreshComplete();
                        pullToRefreshAdapter.setEmptyView(error_view);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("CommentList",response.toString());
                        try {
                            JSONObject jsonObject=new JSONObject(response.toString());
                            // Code "1" appends the page; any other code shows the no-data view. In
                            // both cases both spinners are ended below.
                            if (jsonObject.getString("code").equals("1")){
                                JSONArray array=jsonObject.getJSONArray("data");
                                for (int x=0;x<array.length();x++){
                                    JSONObject object=array.getJSONObject(x);
                                    list.add(new CommentBean(object));
                                }
                                pullToRefreshAdapter.notifyDataSetChanged();
                            }else{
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

    private void httpLoadMore(){
        // Paging cursor: the id of the last loaded comment, or empty when nothing is loaded. With
        // ten comments loaded, minId is the id of the tenth, and the request sends that id with
        // num 10.
        String minId="";
        if (list.size()>0){
            minId=list.get(list.size()-1).id;
        }
        OkHttpUtils.post()
                .url(Constants.API_MY_COMMENT_LIST)
                .addParams("clientType", "1")
                .addParams("num", "10")
                .addParams("minId", minId)
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid",""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackString(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        pullToRefreshAdapter.loadMoreFail();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("CommentList_loadmore",response.toString());
                        try {
                            JSONObject jsonObject=new JSONObject(response.toString());
                            // Here a non-"1" code marks the end of the list with loadMoreEnd,
                            // while a network error or bad JSON calls loadMoreFail instead.
                            if (jsonObject.getString("code").equals("1")){
                                JSONArray array=jsonObject.getJSONArray("data");
                                for (int x=0;x<array.length();x++){
                                    JSONObject object=array.getJSONObject(x);
                                    list.add(new CommentBean(object));
                                }
                                pullToRefreshAdapter.notifyDataSetChanged();
                                pullToRefreshAdapter.loadMoreComplete();
                            }else{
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
        httpLoadMore();
    }
}
