/*
 * Shows a list of market entries for a type and a search keyword, reloading on swipe, when a
 * market is picked in MarketView, or when the host calls notifyData. getInstance and notifyData
 * set type, searchText and tabLayout directly on the instance. httpDayDay clears the list, shows
 * MarketView only for type "1", and posts the current market code. httpDayDayLoadMore appends the
 * next page, using the last row's id as the cursor. Tapping a row opens HtmlActivity with a URL
 * built from the row id, type and market code, and a title taken from the selected tab.
 */
package com.taldelix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.adapter.recyclerview.MarketDDAdapter;
import com.taldelix.base.BaseFragment;
import com.taldelix.bean.MarketDDBean;
import com.taldelix.net.CallbackString;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.widget.marketView.MarketView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener{


    private List<MarketDDBean> list;

    private MarketDDAdapter adapter;

    private View error_view;
    private View layout_nodata;

    private SwipeRefreshLayout mSwipeContainer;

    private  MarketView marketView;

    private RecyclerView mRecyclerView;

    /**
     * Default type "1" is the only type for which MarketView stays visible.
     */
    private String type = "1";

    private String searchText = "";

    private TabLayout tabLayout;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        marketView = view.findViewById(R.id.market_view);
        mSwipeContainer = view.findViewById(R.id.swipe_container);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        layout_nodata = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_nodata, (ViewGroup) mRecyclerView.getParent(), false);
        error_view = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_error, (ViewGroup) mRecyclerView.getParent(), false);
        initData();
        iniListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_fragment;
    }

    /**
     * Values are set straight on the new instance; no arguments Bundle is written.
     */
    public static MarketFragment getInstance(String type,String searchText,TabLayout tabLayout){
        MarketFragment fragment = new MarketFragment();
        fragment.type = type;
        fragment.searchText = searchText;
        fragment.tabLayout = tabLayout;
        return fragment;
    }

    private void initData() {
        list = new ArrayList<>();
        adapter = new MarketDDAdapter(list);
        // Passing mRecyclerView binds load-more triggering to that view before the adapter is
        // attached.
        adapter.setOnLoadMoreListener(this,mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        httpDayDay();
    }

    /**
     * Lets the host change the type, keyword or tab and reload without recreating the fragment.
     */
    public void notifyData(String type,String searchText,TabLayout tabLayout){
        this.type = type;
        this.searchText = searchText;
        this.tabLayout = tabLayout;
        httpDayDay();
    }


    private void iniListener() {
        mSwipeContainer.setColorSchemeResources(R.color.colorAccent);

        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpDayDay();
            }
        });
        marketView.setMarketSelectListener(new MarketView.OnMarketSelectListener() {
            @Override
            public void onSelect(String market, int market_code) {
                httpDayDay();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The suffix is "-" plus the market name only on the first tab. Example: tab text
                // "A" and market "B" give the title "A-B"; on other tabs the title is just "A".
                String title = "-"+marketView.getMarket();

                if(tabLayout.getSelectedTabPosition() != 0){
                    title = "";
                }

                Intent intent = new Intent(getActivity(),HtmlActivity.class);
                 // The page URL carries the row id, the current type and the market code as query
                 // parameters.
                 intent.putExtra("url", Constants.SHARE_IP+ "/webApp/html/tthq.html?id="+list.get(position).id +"&type="+type + "&market=" + marketView.getMarketCode());

                intent.putExtra("title",tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText()+title);
                intent.putExtra("text",list.get(position).title);
                startActivity(intent);
            }
        });
    }


    private void httpDayDay() {
        list.clear();
        // Notifying right after clearing removes the old rows while the request is pending.
        adapter.notifyDataSetChanged();

        // Visibility follows type, but the market code is still sent as a parameter for every
        // type.
        if(type.equals("1")){
            marketView.setVisibility(View.VISIBLE);
        }else{
            marketView.setVisibility(View.GONE);
        }
        OkHttpUtils.post().url(Constants.API_MARKET_DD)
        .addParams("clientType", "1")
        .addParams("type", type)
        .addParams("market", marketView.getMarketCode() + "")
        .addParams("keyword",searchText)//search_key
        .build().execute(new CallbackWithdialog(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                adapter.setEmptyView(error_view);
                mSwipeContainer.setRefreshing(false);
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("MarketFragment" ,response.toString());
                // The code is read through JsonUtil before the full parse; any value other than
                // "1" shows the no-data view.
                String code = JsonUtil.optCode(response.toString());
                try {
                    if(code.equals("1")){
                        JSONObject obj = new JSONObject(response.toString());
                        JSONArray array = obj.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            list.add(new MarketDDBean(array.getJSONObject(i)));
                        }
                        // The same list is passed back, so clicks that index list by position stay
                        // in step with what is shown.
                        adapter.setNewData(list);
                    }else{
                        adapter.setNewData(null);
                        adapter.setEmptyView(layout_nodata);
                    }
                    mSwipeContainer.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void httpDayDayLoadMore(){

        int minId=0;

        if(list.size()>0){
            // The index of the last loaded row; that row's id is sent as minId.
            minId = list.size() - 1;
        }else{
            minId=0;
        }

        String id=list.get(minId).id;

        OkHttpUtils.post().url(Constants.API_MARKET_DD)
                .addParams("clientType", "1")
                .addParams("type", type)
                .addParams("market", marketView.getMarketCode() + "")
                .addParams("minId",id)
                .addParams("keyword",searchText)
                .build().execute(new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("MarketFragment_loadMore" ,response.toString());
                String code = JsonUtil.optCode(response.toString());
                // A non-"1" code on a page request is treated as the end of data.
                if(code.equals("1")){
                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        JSONArray array = obj.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            list.add(new MarketDDBean(array.getJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    adapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * Called by the adapter when the list scrolls near its end.
     */
    @Override
    public void onLoadMoreRequested() {
        httpDayDayLoadMore();
    }
}
