/*
 * Shows a withdrawal history list. When the screen starts, it posts clientType "1" with the stored
 * uid and token to API_CASH_LIST and fills a RecyclerView with one RechargeBean per element of the
 * response's data array. The list and adapter created in initData are shared with the response
 * callback, which appends to that same list. initViews prepares two placeholder views, one for no
 * data and one for errors, and the outcome decides which one the adapter gets as its empty view.
 * initViews must run before initData, which needs the RecyclerView.
 */
package com.taldelix.activity.cash;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.adapter.recyclerview.CashRecordAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.bean.RechargeBean;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CashRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CashRecordAdapter adapter;
    private List<RechargeBean> list;
    /**
     * Inflated with the RecyclerView's parent for layout parameters but not attached, so the
     * adapter can show one of them as its empty view.
     */
    private View layout_nodata, error_view;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_cash_record);
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.recycler);
        layout_nodata = LayoutInflater.from(this).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view = LayoutInflater.from(this).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds a Divider built from a 1dp size and the colour #f3f3f3 between rows.
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(this, 1), Color.parseColor("#f3f3f3"),false,UIUtils.dp2px(this,0),0,0,0));
    }

    @Override
    public void initData() {
        // Created before the request so the callback can append to it; the adapter is built on
        // this same list.
        list = new ArrayList<>();
        adapter = new CashRecordAdapter(list);
        recyclerView.setAdapter(adapter);
        httpCashRecord();
    }

    @Override
    public void initListeners() {

    }

    /**
     * 提现记录
     */
    private void httpCashRecord() {
        OkHttpUtils.post().url(Constants.API_CASH_LIST)
                .addParams("clientType", "1")
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackWithdialog(CashRecordActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The base callback's own error handling runs first; then the error
                        // placeholder becomes the adapter's empty view.
                        super.onError(call, e, id);
                        adapter.setEmptyView(error_view);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("RechargeList", response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // Only code "1" fills the list; any other code shows the no-data
                            // placeholder. An empty data array with code "1" just sets zero rows.
                            // A JSON error is printed and shows the error placeholder.
                            if (object.optString("code").equals("1")) {
                                // getJSONArray throws when data is missing or not an array, and
                                // the catch below turns that into the error placeholder.
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    // Each data element becomes one row; an element that is not a
                                    // JSON object throws and also ends in the catch.
                                    list.add(new RechargeBean(array.getJSONObject(i)));
                                }
                                // setNewData is reached only after every element parsed without
                                // error.
                                adapter.setNewData(list);
                            } else {
                                adapter.setEmptyView(layout_nodata);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter.setEmptyView(error_view);
                        }
                    }
                });
    }
}
