/*
 * Shows a paged, pull-to-refresh list of stores filtered by the "param" argument and an optional
 * location code, and opens a detail screen for a tapped store. initView wires the views, then
 * initData builds the adapter and fires the first load (initHttp, with a progress dialog). Later
 * full reloads go through httpList, triggered by pull-to-refresh, the error view, clearing the
 * location or choosing a new one. Every full reload clears the shared list and bumps
 * listGeneration, while loadmoreHttp only captures it; each response handler drops results whose
 * captured generation no longer matches, so rows from an outdated filter are never added. Loading
 * more sends the smallest loaded id as the paging cursor.
 */
package com.taldelix.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pulltorefresh.rainbow.pull_to_refresh.PullToRefreshLayout;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.find.StoreDetailActivity;
import com.taldelix.adapter.recyclerview.StoreAdapter;
import com.taldelix.base.BaseFragment;
import com.taldelix.bean.StoreBean;
import com.taldelix.net.CallbackString;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.Divider;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.UIUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStoreAll extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshLayout.RefreshCallback, View.OnClickListener {

    /**
     * Page size sent as "num" for a full reload; it is public, so code outside this class can read
     * it.
     */
    public static final String FRESH_NUM = "5";
    private static final String LOAD_MORE_NUM = "5";

    private PullToRefreshLayout pull_refresh;

    private RecyclerView recyclerView;
    private View error_view;
    private View layout_nodata;
    private StoreAdapter pullToRefreshAdapter;

    /**
     * Store filter sent as "t" with every request; initView restores it from the arguments Bundle.
     */
    private String param;


    /**
     * Single list instance shared with the adapter. Reloads clear it in place and load-more
     * appends to it, so item clicks can index it directly by adapter position.
     */
    private List<StoreBean> list;

    private ImageView iv_clear;

    private TextView tv_location;

    /**
     * location is display text only; locationCode is what gets sent as "add", and an empty code
     * means no location filter.
     */
    private String location = "";
    private String locationCode = "";

    /**
     * Incremented by each full reload. A response is applied only if the value it captured still
     * equals this field.
     */
    private int listGeneration;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Reading the Bundle here covers a recreated fragment, which only has its arguments and
        // not the field getInstance assigned.
        if (getArguments() != null) {
            param = getArguments().getString("param");
        }
        tv_location = rootView.findViewById(R.id.tv_location);
        iv_clear = rootView.findViewById(R.id.iv_clear);
        pull_refresh = rootView.findViewById(R.id.pull_refresh);
        recyclerView = rootView.findViewById(R.id.recycler);
        // Both views are inflated against the RecyclerView's parent with attachToRoot false, so
        // they get layout params but appear only when passed to setEmptyView.
        layout_nodata = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        pull_refresh.setScrollAnimationDuration(1000);
        // Adds a 10dp light-grey gap between rows.
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(getActivity(),10), Color.parseColor("#f3f3f3"), false, UIUtils.dp2px(getActivity(), 0), 0,0,0));

        // initData must run before initListener, because a refresh callback calls httpList, which
        // uses the list and adapter that initData creates.
        initData();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_all;
    }

    /**
     * param is set on the instance and also kept in the arguments Bundle so it survives
     * recreation.
     */
    public static FragmentStoreAll getInstance(String param) {
        FragmentStoreAll fragmentMarketAll = new FragmentStoreAll();
        fragmentMarketAll.param = param;
        Bundle args = new Bundle();
        args.putString("param", param);
        fragmentMarketAll.setArguments(args);
        return fragmentMarketAll;
    }

    private void initData() {
        // The list has to exist before initAdapter, because StoreAdapter is constructed around
        // this same instance.
        list=new ArrayList<>();
        initAdapter();
        initHttp();
    }

    private void initAdapter() {

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both fields makes the next request send an empty "add" (unfiltered),
                // and the hint text is put back.
                location="";
                locationCode="";
                tv_location.setText("点击选择仓库所在地");
                httpList();
            }
        });

        tv_location.setOnClickListener(this);
        pullToRefreshAdapter = new StoreAdapter(list);
        pullToRefreshAdapter.setOnLoadMoreListener(FragmentStoreAll.this);
        recyclerView.setAdapter(pullToRefreshAdapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(getActivity(), StoreDetailActivity.class);
                // Indexing list by adapter position only works because the adapter was given this
                // exact list.
                intent.putExtra("id", list.get(position).id);
                startActivity(intent);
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
     * Initial load. It shows a progress dialog and, unlike httpList, does not notify the adapter
     * after clearing, since nothing has been displayed yet.
     */
    private void initHttp() {
        list.clear();
        // Pre-incrementing makes any request still in flight, including a load-more, stale, so its
        // response is ignored.
        final int gen = ++listGeneration;
        OkHttpUtils.post().url(Constants.API_STORE_LIST)
                .addParams("token",LoginUtils.getToken(mContext))
                .addParams("clientType","1")
                .addParams("num",FRESH_NUM)
                .addParams("t",param)
                .addParams("add",locationCode)
                .build().execute(new CallbackWithdialog(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                pull_refresh.refreshComplete();
                pullToRefreshAdapter.setEmptyView(error_view);
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    if (gen != listGeneration) {
                        return;
                    }
                    LogUtils.i("Delivery_all_fresh",response.toString());
                    JSONObject jsonObject1=new JSONObject(response.toString());
                    // Only code "1" is success; any other code shows the no-data view.
                    if(jsonObject1.getString("code").equals("1")){
                        JSONObject jsonObject2=jsonObject1.getJSONObject("data");
                        // getString turns a JSON null into the text "null", so this detects a
                        // missing page as well as a literal "null" string.
                        if(jsonObject2.getString("data").equals("null")){
                            pullToRefreshAdapter.setNewData(null);
                            pullToRefreshAdapter.setEmptyView(layout_nodata);
                        }else {
                            JSONArray jsonArray = jsonObject2.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                list.add(new StoreBean(jsonObject));
                            }
                            // The same list is handed back, so the adapter and the click handler
                            // keep sharing one instance.
                            pullToRefreshAdapter.setNewData(list);
                        }
                    }else{
                        pullToRefreshAdapter.setEmptyView(layout_nodata);
                    }

                    // On a parse error the catch below stops the spinner and shows the error
                    // view instead.
                    pull_refresh.refreshComplete();
                    // Resets the load-more footer so paging can start again after a reload.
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
     * User-triggered reload. The list is cleared and notified at once so old rows disappear while
     * the request is pending.
     */
    private void httpList() {
        list.clear();
        pullToRefreshAdapter.notifyDataSetChanged();
        final int gen = ++listGeneration;
        OkHttpUtils.post().url(Constants.API_STORE_LIST)
                .addParams("token",LoginUtils.getToken(mContext))
                .addParams("clientType","1")
                .addParams("num",FRESH_NUM)
                .addParams("t",param)
                .addParams("add",locationCode)
                .build().execute(new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                pull_refresh.refreshComplete();
                pullToRefreshAdapter.setEmptyView(error_view);
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    if (gen != listGeneration) {
                        return;
                    }
                    LogUtils.i("Store_fresh",response.toString());
                    JSONObject jsonObject1=new JSONObject(response.toString());
                    if(jsonObject1.getString("code").equals("1")){
                        JSONObject jsonObject2=jsonObject1.getJSONObject("data");
                        if(jsonObject2.getString("data").equals("null")){
                            pullToRefreshAdapter.setNewData(null);
                            pullToRefreshAdapter.setEmptyView(layout_nodata);
                        }else {
                            JSONArray jsonArray = jsonObject2.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                list.add(new StoreBean(jsonObject));
                            }
                            pullToRefreshAdapter.setNewData(list);
                        }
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

    private void loadmoreHttp() {

        // Ids must parse as integers; a non-numeric id throws NumberFormatException here.
        int[] ints=new int[list.size()];
        for (int i=0;i<list.size();i++){
            ints[i]=Integer.parseInt(list.get(i).id);
        }
        // smallest id currently loaded, used as the paging cursor
        int minId=0;
        // Example: ids "12", "7", "30" give minId 7. With an empty list the loop never runs and 0
        // is sent.
        for (int i = 0; i < ints.length; i++) {
            if (i==0){
                minId= ints[0];
            }
            if(ints[i]<minId){
                minId= ints[i] ;
            }
        }

        // Not incremented: a load-more does not invalidate anything. Only a full reload that
        // starts after this request makes its result stale.
        final int gen = listGeneration;
        // This request uses LOAD_MORE_NUM for the page size.
        OkHttpUtils.post().url(Constants.API_STORE_LIST)
                .addParams("token",LoginUtils.getToken(mContext))
                .addParams("clientType","1")
                .addParams("num",LOAD_MORE_NUM)
                .addParams("minId",minId+"")
                .addParams("t",param)
                .addParams("add",locationCode)
                .build().execute(new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                pullToRefreshAdapter.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    if (gen != listGeneration) {
                        return;
                    }
                    LogUtils.i("Delivery_all_loadmore",response.toString());
                    JSONObject jsonObject1=new JSONObject(response.toString());

                    JSONObject jsonObject2=jsonObject1.getJSONObject("data");
                    // A null inner "data" means there are no more pages, so the end footer is
                    // shown; otherwise rows are appended and the adapter is notified.
                    if(!jsonObject2.getString("data").equals("null")) {
                        JSONArray jsonArray = jsonObject2.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            list.add(new StoreBean(jsonObject));
                        }
                        pullToRefreshAdapter.notifyDataSetChanged();
                        pullToRefreshAdapter.loadMoreComplete();
                    }else{
                        pullToRefreshAdapter.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported as a load failure, which leaves the footer in
                    // its retry state.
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

    @Override
    public void onClick(View v) {
        // A new popup is built on each click and preset with fixed default address strings before
        // it is shown.
        final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(getActivity());

        mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
        mChangeAddressPopwindow.showAtLocation(tv_location, Gravity.BOTTOM, 0, 0);
        mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {
            @Override
            public void onClick(String province, String city, String area) {
                location=province+city+area;
                // The most specific non-empty level wins. Province alone gives the province code;
                // province and city give the city code found under that province; adding an area
                // gives the area code found under that city.
                String pr_code=mChangeAddressPopwindow.codeProvince.get(province);
                locationCode=pr_code;
                if((city!=null)&&(!city.equals(""))){
                    String c_code=mChangeAddressPopwindow.codeCity.get(pr_code).get(city);
                    locationCode=c_code;
                    if((area!=null)&&(!area.equals(""))){
                        String a_code=mChangeAddressPopwindow.codeArea.get(c_code).get(area);
                        locationCode=a_code;
                    }
                }
                tv_location.setText(location);
                // Reloads from scratch with the new code, which also invalidates older responses
                // through the generation counter.
                httpList();
            }
        });
    }
}
