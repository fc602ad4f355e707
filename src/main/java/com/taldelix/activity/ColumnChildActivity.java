/*
 * Shows the second-level items of the category whose id arrives in the cate_id extra, and returns
 * the picked item's name and id to the caller. initData posts that id to API_SORTSCHILD. On code
 * "1" it sorts each item into one of four grids by the length of goods_name, fills a red tag cloud
 * from an optional dataHot array, then shows ll_all. Every grid and tag click puts the item's name
 * and id in the result as name and nameCode and finishes. Long groups are cut short at first, and
 * their "more" rows swap in the full list. A search result is forwarded up unchanged.
 */
package com.taldelix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.adapter.ColumnChildAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.LogUtils;
import com.taldelix.widget.GridViewNoScroll;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二级分类
 */
public class ColumnChildActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_all;
    private GridViewNoScroll grid_child1;
    private GridViewNoScroll grid_child2;
    private GridViewNoScroll grid_child3;
    private GridViewNoScroll grid_child4;
    /**
     * list1 to list4 hold names by length group, and listCode1 to listCode4 hold the matching ids
     * at the same index. The click handlers look up both by grid position.
     */
    private List<String> list1;
    private List<String> list2;
    private List<String> list3;
    private List<String> list4;
    private List<String> listCode1;
    private List<String> listCode2;
    private List<String> listCode3;
    private List<String> listCode4;
    private LinearLayout linear_more1;
    private LinearLayout linear_more2;
    private LinearLayout linear_more3;
    private TagFlowLayout flowlayout;
    /**
     * Names and ids from dataHot, kept in step by index for the tag click handler.
     */
    private List<String> listHot;
    private List<String> listHotCode;
    private TextView tv_search;
    /**
     * Request code for the search launch. A result under any other code, or one that is not OK, is
     * ignored.
     */
    private static final int COLUMN_SEARCH = 2;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_column_child);
    }

    @Override
    public void initViews() {
        ll_all=findViewById(R.id.ll_all);
        grid_child1=findViewById(R.id.grid_child1);
        grid_child2=findViewById(R.id.grid_child2);
        grid_child3=findViewById(R.id.grid_child3);
        grid_child4=findViewById(R.id.grid_child4);
        linear_more1=findViewById(R.id.linear_more1);
        linear_more2=findViewById(R.id.linear_more2);
        linear_more3=findViewById(R.id.linear_more3);
        flowlayout=findViewById(R.id.flowlayout);
        tv_search=findViewById(R.id.tv_search);
    }

    @Override
    public void initData() {
        list1=new ArrayList<>();
        list2=new ArrayList<>();
        list3=new ArrayList<>();
        list4=new ArrayList<>();
        listHot=new ArrayList<>();
        listCode1=new ArrayList<>();
        listCode2=new ArrayList<>();
        listCode3=new ArrayList<>();
        listCode4=new ArrayList<>();
        listHotCode=new ArrayList<>();
        // Hidden until a successful reply has filled every grid, so a failed or unparsable reply
        // leaves the content area hidden.
        ll_all.setVisibility(View.GONE);
        OkHttpUtils
                .post()
                .url(Constants.API_SORTSCHILD)
                .addParams("clientType", "1")
                .addParams("cate_id", getIntent().getStringExtra("cate_id"))
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        // dialogLoading comes from CallbackWithdialog and is dismissed only at the
                        // end of the success branch.
                        dialogLoading.show();
                        try {
                            LogUtils.i("columnChild", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getString("code").equals("1")) {
                                JSONArray data = object.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object2 = data.getJSONObject(i);
                                    // Length counts UTF-16 chars. A two-char name goes to group 1,
                                    // three to group 2, four to group 3, and five or more to group
                                    // 4; an empty name has length 0 and lands in group 1.
                                    int length = object2.getString("goods_name").length();
                                    if (length <= 2) {
                                        list1.add(object2.getString("goods_name"));
                                        listCode1.add(object2.getString("id"));
                                    } else if (length == 3) {
                                        list2.add(object2.getString("goods_name"));
                                        listCode2.add(object2.getString("id"));
                                    } else if (length == 4) {
                                        list3.add(object2.getString("goods_name"));
                                        listCode3.add(object2.getString("id"));
                                    } else {

                                        list4.add(object2.getString("goods_name"));
                                        listCode4.add(object2.getString("id"));
                                    }
                                }

                                // Group 1 shows at most 30 items: with 35 names the grid gets
                                // subList(0, 30) and the more row appears. The sublist starts at
                                // 0, so a tapped position still indexes list1 and listCode1
                                // directly.
                                if (list1.size() > 30) {
                                    ColumnChildAdapter adapter1 = new ColumnChildAdapter(ColumnChildActivity.this, list1.subList(0, 30));
                                    grid_child1.setAdapter(adapter1);
                                    linear_more1.setVisibility(View.VISIBLE);
                                } else {
                                    ColumnChildAdapter adapter1 = new ColumnChildAdapter(ColumnChildActivity.this, list1);
                                    grid_child1.setAdapter(adapter1);
                                    linear_more1.setVisibility(View.GONE);
                                }

                                // Groups 2 and 3 are capped at 24 instead of 30, with the same
                                // prefix rule and more row.
                                if (list2.size() > 24) {
                                    ColumnChildAdapter adapter2 = new ColumnChildAdapter(ColumnChildActivity.this, list2.subList(0, 24));
                                    grid_child2.setAdapter(adapter2);
                                    linear_more2.setVisibility(View.VISIBLE);
                                } else {
                                    ColumnChildAdapter adapter2 = new ColumnChildAdapter(ColumnChildActivity.this, list2);
                                    grid_child2.setAdapter(adapter2);
                                    linear_more2.setVisibility(View.GONE);
                                }

                                if (list3.size() > 24) {
                                    ColumnChildAdapter adapter3 = new ColumnChildAdapter(ColumnChildActivity.this, list3.subList(0, 24));
                                    grid_child3.setAdapter(adapter3);
                                    linear_more3.setVisibility(View.VISIBLE);
                                } else {
                                    ColumnChildAdapter adapter3 = new ColumnChildAdapter(ColumnChildActivity.this, list3);
                                    grid_child3.setAdapter(adapter3);
                                    linear_more3.setVisibility(View.GONE);
                                }

                                // Group 4 has no cap and no more row, so all its items are shown
                                // at once.
                                ColumnChildAdapter adapter4 = new ColumnChildAdapter(ColumnChildActivity.this, list4);
                                grid_child4.setAdapter(adapter4);

                                // dataHot is optional. Without it, the tag cloud gets no adapter
                                // and listHot stays empty.
                                if (object.has("dataHot")) {
                                    JSONArray data2 = object.getJSONArray("dataHot");
                                    for (int i = 0; i < data2.length(); i++) {
                                        JSONObject object2 = data2.getJSONObject(i);
                                        listHot.add(object2.getString("goods_name"));
                                        listHotCode.add(object2.getString("id"));
                                    }
                                    flowlayout.setAdapter(new TagAdapter<String>(listHot) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            // attachToRoot is false, so the view is returned for
                                            // the flow layout to add while flowlayout still
                                            // supplies layout parameters.
                                            View tv = LayoutInflater.from(ColumnChildActivity.this).inflate(R.layout.tv, flowlayout, false);
                                            TextView textView = tv.findViewById(R.id.tv);
                                            textView.setTextColor(Color.RED);
                                            textView.setText(s);
                                            return tv;
                                        }
                                    });
                                }
                                // Reached only after all grids and the optional tags are set, so
                                // the content appears complete in one step.
                                ll_all.setVisibility(View.VISIBLE);
                                dialogLoading.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void initListeners() {
        // These handlers read the lists created in initData and the views from initViews, so both
        // must run first.
        tv_search.setOnClickListener(this);

        linear_more1.setOnClickListener(this);
        linear_more2.setOnClickListener(this);
        linear_more3.setOnClickListener(this);
        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tag result uses the same name and nameCode extras as the grids, so the
                // caller cannot tell a hot tag from a grid pick.
                Intent data = new Intent();
                data.putExtra("name", listHot.get(position));
                data.putExtra("nameCode", listHotCode.get(position));
                setResult(RESULT_OK, data);
                finish();
                return false;
            }
        });

        // The grid's adapter always lists a prefix of list1, so position maps to the same index
        // whether or not the more row has been used. The other three grids follow the same pattern
        // with their own lists.
        grid_child1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("name", list1.get(position));
                data.putExtra("nameCode", listCode1.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        grid_child2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("name", list2.get(position));
                data.putExtra("nameCode", listCode2.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        grid_child3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("name", list3.get(position));
                data.putExtra("nameCode", listCode3.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        grid_child4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("name", list4.get(position));
                data.putExtra("nameCode", listCode4.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search:
                // The release extra matches the one ColumnActivity sends with its own search
                // launch.
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("release", "yes");
                startActivityForResult(intent,COLUMN_SEARCH);
                break;
            case R.id.linear_more1:
                // Replaces the capped adapter with one over the whole list and hides the row, so
                // each more row works once. For 35 group-1 names, the grid grows from 30 to 35
                // items.
                ColumnChildAdapter adapter1 = new ColumnChildAdapter(this, list1);
                grid_child1.setAdapter(adapter1);
                linear_more1.setVisibility(View.GONE);
                break;
            case R.id.linear_more2:
                ColumnChildAdapter adapter2 = new ColumnChildAdapter(this, list2);
                grid_child2.setAdapter(adapter2);
                linear_more2.setVisibility(View.GONE);
                break;
            case R.id.linear_more3:
                ColumnChildAdapter adapter3 = new ColumnChildAdapter(this, list3);
                grid_child3.setAdapter(adapter3);
                linear_more3.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ColumnActivity started this screen with COLUMN_CHOOSE, so the forwarded search result
        // reaches it under that code. It then gets sorts and sortsCode added before ColumnActivity
        // finishes.
        if(resultCode== RESULT_OK){
            if(requestCode==COLUMN_SEARCH){
                setResult(RESULT_OK,data );
                finish();
            }
        }
    }

}
