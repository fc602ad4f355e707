/*
 * Lists the goods the user follows. onStart posts uid and token to the follow-list endpoint each
 * time the activity becomes visible and rebuilds the shared list of maps. The adapter is created
 * on the first successful response and only notified on later ones. Tapping a row opens
 * MedicineDetailActivity for that item, and the add button opens ColumnListActivity.
 */
package com.taldelix.activity.orders_mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.ColumnListActivity;
import com.taldelix.adapter.MyAttenAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAttenActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_add,tv_num;
    private ListView lv_show;
    private MyAttenAdapter adapter;
    /**
     * One map per followed item, with the keys goods_id, goods_name, goods_img and title; the
     * adapter and the row click handler both read this same list.
     */
    private List<Map<String,String>> list;
    /**
     * layout_nodata and ll_hasdata are shown one at a time: a non-success code shows the first,
     * and a success code shows the second.
     */
    private View layout_nodata;
    private LinearLayout ll_hasdata;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_order_atten);
    }

    @Override
    public void initViews() {
        tv_add=findViewById(R.id.tv_add);
        tv_num=findViewById(R.id.tv_num);
        lv_show=findViewById(R.id.lv_show);
        layout_nodata=findViewById(R.id.layout_nodata);
        ll_hasdata=findViewById(R.id.ll_hasdata);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here rather than in initData refreshes the list each time the user returns to
        // this screen. It relies on list having been created in initData beforehand.
        httpList();
    }

    @Override
    public void initData() {
        list=new ArrayList<>();
    }

    @Override
    public void initListeners() {
        tv_add.setOnClickListener(this);

        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(OrderAttenActivity.this, MedicineDetailActivity.class);
                // The detail screen receives the name under "name" and the goods id under
                // "namecode".
                intent.putExtra("name",list.get(position).get("goods_name"));
                intent.putExtra("namecode",list.get(position).get("goods_id"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_add:
                Intent intent=new Intent(this, ColumnListActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void httpList(){
        // Clearing and notifying before the request drops the previous load's rows at once, so a
        // reload never appends a second copy.
        list.clear();
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
        OkHttpUtils.post()
                .url(Constants.API_USER_ATTEN)
                .addParams("clientType","1")
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid"))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("My_atten",response.toString());
                        try {
                            JSONObject object=new JSONObject(response.toString());
                            // Only a code of "1" counts as success; any other value shows the
                            // empty layout. An empty data array still takes this branch, so the
                            // count reads 0 and the list area stays visible.
                            if (object.getString("code").equals("1")){
                                JSONArray array=object.getJSONArray("data");
                                for(int x=0;x<array.length();x++){
                                    JSONObject jsonObject=array.getJSONObject(x);
                                    // getString throws when a field is missing, so one incomplete
                                    // item stops parsing for the remaining items; the catch only
                                    // prints the stack trace.
                                    String goods_id=jsonObject.getString("goods_id");
                                    String goods_name=jsonObject.getString("goods_name");
                                    String goods_img=jsonObject.getString("goods_img");
                                    String title=jsonObject.getString("title");

                                    Map<String,String> map=new HashMap<>();
                                    map.put("goods_id",goods_id);
                                    map.put("goods_name",goods_name);
                                    map.put("goods_img",goods_img);
                                    map.put("title",title);

                                    list.add(map);
                                }

                                // The adapter is built once, on the first successful load; later
                                // loads reuse it with the refilled list.
                                if (adapter==null){
                                    adapter=new MyAttenAdapter(OrderAttenActivity.this,list);
                                    lv_show.setAdapter(adapter);
                                }else{
                                    adapter.notifyDataSetChanged();
                                }

                                // Number of items; for example, a response with three entries
                                // shows 3.
                                tv_num.setText(""+list.size());

                                layout_nodata.setVisibility(View.GONE);
                                ll_hasdata.setVisibility(View.VISIBLE);

                            }else{
                                layout_nodata.setVisibility(View.VISIBLE);
                                ll_hasdata.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
