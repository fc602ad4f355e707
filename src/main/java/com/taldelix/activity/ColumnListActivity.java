/*
 * Shows a two-pane category browser: a list of column titles fetched from the server, with a fixed
 * hot-recommendation entry put first, and a grid of goods for the selected entry. initData starts
 * the column request, and its success builds the column adapter and loads the hot goods. Each
 * later tap on the list reloads the grid, from the hot endpoint for position 0 or from the
 * category endpoint otherwise. Both grid loaders share the child list and the mRequest counter, so
 * only the newest response fills the grid. Tapping a grid item opens the detail screen with that
 * item's name and id.
 */
package com.taldelix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.adapter.ColumnListAdapter;
import com.taldelix.adapter.MedicineAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.net.CallbackString;
import com.taldelix.util.LogUtils;
import com.taldelix.util.MedicineComparator;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专栏列表
 */
public class ColumnListActivity extends BaseActivity implements View.OnClickListener {

    private ListView list_column;
    private GridView grid_child;
    private ColumnListAdapter adapter;
    private MedicineAdapter adapterChild;
    /**
     * Titles shown in the column list; index 0 is always the hot entry added by httpColumn, and
     * each index lines up with listColumnCode.
     */
    private List<String> listColumn;
    /**
     * Category ids that run parallel to listColumn; the hot entry holds "0", which is never sent
     * because position 0 goes to httpHot.
     */
    private List<String> listColumnCode;
    /**
     * Goods shown in the grid, each a map with name and namecode, plus pic for hot goods. Both
     * loaders clear and refill it in place and never reassign it.
     */
    private List<Map<String, String>> child;
    /**
     * Selected column position, handed to the column adapter when it is built and on every tap.
     */
    private int mPotion = 0;
    /**
     * Sequence number of the latest grid request; each loader takes ++mRequest, and its response
     * is ignored unless that number is still current.
     */
    private int mRequest = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_column_list);
    }

    @Override
    public void initViews() {
        list_column = findViewById(R.id.list_column);
        grid_child = findViewById(R.id.grid_child);
    }

    @Override
    public void initData() {
        listColumn = new ArrayList<>();
        listColumnCode = new ArrayList<>();
        child = new ArrayList<>();
        httpColumn();
    }

    @Override
    public void initListeners() {
        // Column rows exist only after httpColumn sets the adapter, so adapter is non-null
        // whenever this listener fires.
        list_column.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mPotion = position;
                adapter.notifyView(mPotion);
                // Position 0 is the hot entry, and any other position maps to listColumnCode at
                // the same index. For example, with titles [hot, A, B] and codes ["0","7","9"],
                // tapping B sends cate_id 9.
                if (position > 0) {
                    httpColumnChild(position);
                } else {
                    httpHot();
                }
            }
        });
        grid_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(ColumnListActivity.this, MedicineDetailActivity.class);
                // Reads the tapped item's name and id from child at the same position and passes
                // them on as extras.
                intent.putExtra("name", child.get(position).get("name"));
                intent.putExtra("namecode", child.get(position).get("namecode"));
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the goods of one category into the grid; position indexes listColumnCode and is at
     * least 1 here.
     */
    private void httpColumnChild(int position) {
        // Emptying the grid first makes the previous goods disappear while this request is in
        // flight.
        child.clear();
        if (adapterChild != null) {
            adapterChild.notifyDataSetChanged();
        }
        // The captured number lets a slower earlier response be dropped. Tap a category (request
        // 1), then hot (request 2); when response 1 arrives, 1 != 2, so it returns without
        // touching child.
        final int request = ++mRequest;
        OkHttpUtils.post().url(Constants.API_SORTSCHILD)
                .addParams("clientType", "1")
                .addParams("cate_id", listColumnCode.get(position))
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        if (request != mRequest) {
                            return;
                        }
                        // Items are gathered locally and added only after the whole array parses,
                        // so a JSON error halfway leaves child empty rather than half filled.
                        List<Map<String, String>> items = new ArrayList<>();
                        try {
                            LogUtils.i("column", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            // Any code other than "1" leaves the grid empty and shows nothing.
                            if (object.getString("code").equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                for (int x = 0; x < array.length(); x++) {
                                    JSONObject object1 = array.getJSONObject(x);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("name", object1.getString("goods_name"));
                                    map.put("namecode", object1.getString("id"));
                                    items.add(map);
                                }
                                child.addAll(items);
                                // Category results are reordered with MedicineComparator, while
                                // hot results keep the server order.
                                Collections.sort(child, new MedicineComparator());
                                // The grid adapter is created on the first successful load from
                                // either loader and is only notified after that.
                                if (adapterChild == null) {
                                    adapterChild = new MedicineAdapter(ColumnListActivity.this, child);
                                    grid_child.setAdapter(adapterChild);
                                } else {
                                    adapterChild.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the column titles. On success it puts the hot entry first, builds the column adapter
     * with the current position, and loads hot goods.
     */
    private void httpColumn() {
        OkHttpUtils.post().url(Constants.API_SORTS)
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("column", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getString("code").equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                listColumn.add("热门推荐");
                                listColumnCode.add("0");
                                for (int x = 0; x < array.length(); x++) {
                                    JSONObject object1 = array.getJSONObject(x);
                                    listColumn.add(object1.getString("title"));
                                    listColumnCode.add(object1.getString("id"));
                                }
                                adapter = new ColumnListAdapter(ColumnListActivity.this, listColumn, mPotion);
                                list_column.setAdapter(adapter);
                                // Loading hot goods here fills the grid for position 0, the
                                // starting value of mPotion.
                                httpHot();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Loads the hot goods into the grid with the same clear, sequence-check and fill steps as
     * httpColumnChild, but it also stores each picture and does not sort.
     */
    private void httpHot() {
        child.clear();
        if (adapterChild != null) {
            adapterChild.notifyDataSetChanged();
        }
        final int request = ++mRequest;
        OkHttpUtils.post().url(Constants.API_HOT_GOODS)
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        if (request != mRequest) {
                            return;
                        }
                        List<Map<String, String>> items = new ArrayList<>();
                        try {
                            LogUtils.i("HotGoods", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getString("code").equals("1")) {
                                JSONArray array = object.getJSONArray("data");
                                for (int x = 0; x < array.length(); x++) {
                                    JSONObject object1 = array.getJSONObject(x);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("name", object1.getString("goods_name"));
                                    map.put("namecode", object1.getString("id"));
                                    map.put("pic", object1.getString("goods_img"));
                                    items.add(map);
                                }
                                child.addAll(items);
                                if (adapterChild == null) {
                                    adapterChild = new MedicineAdapter(ColumnListActivity.this, child);
                                    grid_child.setAdapter(adapterChild);
                                } else {
                                    adapterChild.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
