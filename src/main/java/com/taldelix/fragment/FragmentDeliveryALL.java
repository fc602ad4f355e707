/*
 * Shows a paged list of delivery entries from the delivery list endpoint, filtered by an origin
 * and a destination region picked in address popups and by a type value fixed when the fragment is
 * built. initView reads that value, builds the adapter, sends the first request and wires the
 * listeners. Every filter change, pull-to-refresh or error-view tap calls httpList, which empties
 * the list and loads page one. Reaching the end of the list calls loadmoreHttp, which appends rows
 * below the smallest id already loaded. A request counter shared by both requests lets replies
 * that arrive after a newer reload has started be dropped.
 */
package com.taldelix.fragment;

import android.content.Intent;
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
import com.taldelix.activity.find.DeliveryDetailActivity;
import com.taldelix.adapter.recyclerview.DeliveryAdapter;
import com.taldelix.base.BaseFragment;
import com.taldelix.bean.DeliveryBean;
import com.taldelix.net.CallbackString;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.widget.wheelview.ChangeAddressPopwindow;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDeliveryALL extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PullToRefreshLayout.RefreshCallback, View.OnClickListener {

    private PullToRefreshLayout pull_refresh;
    private RecyclerView recyclerView;
    private List<DeliveryBean> list;
    private DeliveryAdapter pullToRefreshAdapter;
    private ImageView iv_change;
    private TextView tv_begin, tv_end;
    /**
     * Shown when a reload's code is not 1 or its data is null.
     */
    private View layout_nodata;
    /**
     * Shown when a reload fails or its reply cannot be parsed. Tapping it reruns the reload.
     */
    private View  error_view;//请求出错
    private TextView  tv_reset;
    /**
     * Sent as "t" on every list request. It is set through getInstance and read back from the
     * arguments.
     */
    private String param = "";

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        iv_change = view.findViewById(R.id.iv_change);
        tv_begin = view.findViewById(R.id.tv_begin);
        tv_end = view.findViewById(R.id.tv_end);
        tv_reset = view.findViewById(R.id.tv_reset);

        pull_refresh = view.findViewById(R.id.pull_refresh);
        recyclerView = view.findViewById(R.id.recycler);

        // Both state views are inflated against the list's parent but not attached, so they appear
        // only once handed to setEmptyView.
        layout_nodata = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pull_refresh.setScrollAnimationDuration(1000);
        // The arguments must be read before initData, because the first request sends param as t.
        // If the key is missing, param stays an empty string.
        if (getArguments() != null) {
            param = getArguments().getString("param", "");
        }
         // initData must follow the view lookups: it attaches the adapter to recyclerView and
         // starts a request whose callbacks use pull_refresh and both state views.
         initData();
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delivery_all;
    }

    /**
     * Stores param both in the field, for use before initView, and in the arguments bundle that
     * initView reads back.
     */
    public static FragmentDeliveryALL getInstance(String param) {
        FragmentDeliveryALL fragment = new FragmentDeliveryALL();
        Bundle args = new Bundle();
        args.putString("param", param);
        fragment.setArguments(args);
        fragment.param = param;
        return fragment;
    }

    /**
     * The list is created before the adapter because the adapter is built over this same instance,
     * and rows added later show after a notify call.
     */
    private void initData() {
        list = new ArrayList<>();
        initAdapter();
        httpList();
    }

    private void initAdapter() {
        pullToRefreshAdapter = new DeliveryAdapter(list);
        pullToRefreshAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(pullToRefreshAdapter);

        // position indexes list directly, so the tapped row's id is passed as the id extra.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), DeliveryDetailActivity.class);
                intent.putExtra("id", list.get(position).id);
                startActivity(intent);
            }
        });
    }

    private void initListener() {
        tv_begin.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        tv_reset.setOnClickListener(this);

        pull_refresh.setRefreshCallback(this);

        error_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpList();
            }
        });
    }

    /**
     * Region codes sent as be and en, and the text shown for the two pickers. All four start
     * empty, and reset returns them to empty.
     */
    private String beginCode = "";
    private String endCode = "";
    private String begin = "";
    private String end = "";
    /**
     * Counts reloads. httpList increments it, and each callback keeps the value current at send
     * time. A reply whose value no longer matches returns early. Example: reload 3 is in flight
     * when the user picks a region and starts reload 4, so the late reply for 3 is ignored.
     */
    private int listRequest;

    private void httpList() {
        // Rows are removed before sending, so the old page vanishes at once and the reply fills an
        // empty list instead of adding to stale rows.
        list.clear();
        pullToRefreshAdapter.notifyDataSetChanged();
        final int request = ++listRequest;
        OkHttpUtils.post()
                .url(Constants.API_DELIVERY_LIST)
                .addParams("token", LoginUtils.getToken(mContext))
                .addParams("clientType", "1")
                .addParams("num", "5")
                .addParams("be", beginCode)
                .addParams("en", endCode)
                .addParams("t", param)
                .build()
                .execute(new CallbackString() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        if (request != listRequest) {
                            return;
                        }
                        pull_refresh.refreshComplete();
                        pullToRefreshAdapter.setEmptyView(error_view);

                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (request != listRequest) {
                            return;
                        }
                        try {
                            LogUtils.i("Delivery_all_fresh", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getString("code").equals("1")) {
                                JSONObject object1 = object.getJSONObject("data");
                                // When data.data is JSON null, getString yields the text null, so
                                // the adapter is cleared and the no-data view shown. Otherwise
                                // data.data is read as an array of rows.
                                if (object1.getString("data").equals("null")) {
                                    pullToRefreshAdapter.setNewData(null);
                                    pullToRefreshAdapter.setEmptyView(layout_nodata);
                                } else {
                                    JSONArray array = object1.getJSONArray("data");
                                    for (int x = 0; x < array.length(); x++) {
                                        JSONObject jsonObject = array.getJSONObject(x);
                                        list.add(new DeliveryBean(jsonObject));
                                    }
                                    // Hands list back to the adapter so it shows the rows just
                                    // added.
                                    pullToRefreshAdapter.setNewData(list);
                                }
                            } else {
                                pullToRefreshAdapter.setEmptyView(layout_nodata);
                            }
                            // This is reached on both code branches, so the spinner stops either
                            // way. On a JSONException the catch stops it and shows the error view.
                            pull_refresh.refreshComplete();
                            pullToRefreshAdapter.loadMoreComplete();
                        }catch (JSONException e) {
                            e.printStackTrace();
                            pull_refresh.refreshComplete();
                            pullToRefreshAdapter.setEmptyView(error_view);
                        }
                    }
                });

    }

    /**
     * Builds the next-page cursor: every loaded id is parsed as an int and the smallest is sent as
     * minId. Example: ids 12, 7 and 30 give minId 7. Each id must be a decimal integer string.
     * With an empty list the loops never run and minId stays 0.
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

        // Keeps the counter without incrementing it. If a reload starts before this reply arrives,
        // onResponse returns early, so rows from the old filter never join the fresh list.
        final int request = listRequest;
        OkHttpUtils.post()
                .url(Constants.API_DELIVERY_LIST)
                .addParams("clientType", "1")
                .addParams("num", "5")
                .addParams("token", LoginUtils.getToken(mContext))
                .addParams("minId", minId + "")
                .addParams("be", beginCode)
                .addParams("en", endCode)
                .addParams("t", param)
                .build()
                .execute(new CallbackString() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        pullToRefreshAdapter.loadMoreFail();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        if (request != listRequest) {
                            return;
                        }
                        try {
                            LogUtils.i("Delivery_all_loadmore", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            // A code other than 1 marks this load as failed. A null data.data ends
                            // paging with loadMoreEnd, and an array is appended.
                            if (!object.getString("code").equals("1")) {
                                pullToRefreshAdapter.loadMoreFail();
                                return;
                            }
                            JSONObject object1 = object.getJSONObject("data");
                            if (object1.getString("data").equals("null")) {
                                pullToRefreshAdapter.loadMoreEnd();
                            } else {
                                JSONArray array = object1.getJSONArray("data");
                                for (int x = 0; x < array.length(); x++) {
                                    JSONObject jsonObject = array.getJSONObject(x);
                                    list.add(new DeliveryBean(jsonObject));
                                }

                                // New rows went straight into the adapter's list, so a notify is
                                // enough. loadMoreComplete then resets the adapter's load-more
                                // state.
                                pullToRefreshAdapter.notifyDataSetChanged();
                                pullToRefreshAdapter.loadMoreComplete();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_end:
                // A new popup is built on each tap, preset to a fixed province and city and shown
                // at the bottom, anchored to tv_end.
                final ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(getActivity());
                mChangeAddressPopwindow.setAddress("安徽省", "亳州市", "");
                mChangeAddressPopwindow.showAtLocation(tv_end, Gravity.BOTTOM, 0, 0);
                mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

                    @Override
                    public void onClick(String province, String city, String area) {

                        // The shown text joins the three names. The code sent comes from the
                        // deepest level picked: the province code; then the city code looked up
                        // under that province code; then the area code looked up under the city
                        // code. Example: a province and a city with no area leaves endCode as the
                        // city's code.
                        end = province + city + area;

                        String code = mChangeAddressPopwindow.codeProvince.get(province);
                        endCode = code;
                        if(city != null && !city.equals("")) {
                            code = mChangeAddressPopwindow.codeCity.get(code).get(city);
                            endCode = code;
                            if(area != null && !area.equals("")) {
                                code = mChangeAddressPopwindow.codeArea.get(code).get(area);
                                endCode = code;
                            }
                        }

                        tv_end.setText(end);
                        httpList();
                    }
                });
                break;
            case R.id.tv_begin:
                final ChangeAddressPopwindow beginAddress = new ChangeAddressPopwindow(getActivity());
                beginAddress.setAddress("安徽省", "亳州市", "");
                beginAddress.showAtLocation(tv_begin, Gravity.BOTTOM, 0, 0);
                beginAddress.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

                    @Override
                    public void onClick(String province, String city, String area) {

                        // Same lookup as the destination picker, stored in begin and beginCode.
                        begin = province + city + area;
                        String code = beginAddress.codeProvince.get(province);
                        beginCode = code;
                        if(city != null && !city.equals("")) {
                            code = beginAddress.codeCity.get(code).get(city);
                            beginCode = code;
                            if(area != null && !area.equals("")) {
                                code = beginAddress.codeArea.get(code).get(area);
                                beginCode = code;
                            }
                        }

                        tv_begin.setText(begin);
                        httpList();
                    }
                });
                break;
            // Clears both regions and their codes, then reloads with empty be and en.
            case R.id.tv_reset:
                tv_begin.setText("");
                tv_end.setText("");
                begin = "";
                end = "";
                beginCode = "";
                endCode = "";
                httpList();
                break;
            // Swaps the text and the code of origin and destination through temporaries, then
            // reloads. If one side is empty, the other side's value moves across and its own side
            // becomes empty.
            case R.id.iv_change:
                String temp = begin;
                String tempCode = beginCode;
                begin = end;
                beginCode = endCode;
                end = temp;
                endCode = tempCode;
                tv_begin.setText(begin);
                tv_end.setText(end);
                httpList();
                break;
        }
    }
}
