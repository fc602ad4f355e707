/*
 * Lists the tips for the item whose id comes from the "id" extra. initData sets up an adapter over
 * a list the activity keeps and fires a single request with market_id, uid and token. On code "1",
 * each element of the "data" array becomes a RewardBean appended to that list, and the count label
 * shows its size. Any other code shows a no-data view, and a request error shows an error view.
 */
package com.taldelix.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.adapter.recyclerview.RewardListAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.bean.RewardBean;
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

/**打赏列表*/
public class RewardListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RewardListAdapter adapter;
    /**
     * setNewData is given this same instance, so the adapter and the activity share one list.
     */
    private List<RewardBean> list;
    private View layout_nodata,error_view;
    private String id;
    private TextView tv_num;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_reward_list);
    }

    @Override
    public void initViews() {
        tv_num = findViewById(R.id.tv_num);
        recyclerView= findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider is 1dp high in color #f3f3f3, with all offsets zero.
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(this, 1),Color.parseColor("#f3f3f3"),false, UIUtils.dp2px(this,0),0,0,0));
        // Both views are inflated against the recycler's parent without being attached, and are
        // handed to the adapter as empty views only when needed.
        layout_nodata = LayoutInflater.from(this).inflate(R.layout.recyclerview_nodata, (ViewGroup) recyclerView.getParent(), false);
        error_view= LayoutInflater.from(this).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    public void initData() {
        id=getIntent().getStringExtra("id");
        list=new ArrayList<>();
        adapter=new RewardListAdapter(list);
        recyclerView.setAdapter(adapter);
        // Item clicks are registered but do nothing.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // The request is sent only after the adapter is attached, so the callback can fill it.
        httpList();
    }

    @Override
    public void initListeners() {

    };

    private void httpList() {
        OkHttpUtils.post()
                .url(Constants.API_REWARD_LIST)
                .addParams("clientType","1")
                .addParams("market_id",id)
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid",""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override

                    public void onError(Call call, Exception e, int id) {
                        // The base error handling runs first, then the list area shows the error
                        // view.
                        super.onError(call, e, id);
                        adapter.setEmptyView(error_view);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("RewardList",response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            //请求成功，列表有数据时
                            if (object.optString("code").equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                // Each element is appended to the existing list, not to a new one.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    list.add(new RewardBean(obj));
                                }
                                adapter.setNewData(list);
                                // The label shows the number of entries parsed, so three elements
                                // show "3".
                                tv_num.setText(""+list.size());
                            } else {//列表无数据
                                // Any code other than "1" shows the no-data view, even if the
                                // request itself succeeded.
                                adapter.setEmptyView(layout_nodata);
                            }

                        } catch (JSONException e) {
                            // Malformed JSON only prints a stack trace, and the list and count are
                            // left as they were.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
