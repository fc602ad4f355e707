/*
 * Single-choice quality picker. It posts t=4 to the supply config endpoint and lists the returned
 * strings below a leading "全部" row. It highlights the row whose index equals the code passed in.
 * The chosen row's text and index are returned as "name" and "code".
 */
package com.taldelix.mvp.demand.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品品质
 */
public class FilterQuolityActivity extends BaseActivity {

    private ListView lv_quolity;
    private List<String> list;
    /**
     * Index of the row to highlight, kept as a string to compare with each row position.
     */
    private String quolityCode;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_filter_quolity);
    }

    @Override
    public void initViews() {
        lv_quolity = findViewById(R.id.lv_quolity);
        int h = getIntent().getIntExtra("h", 140);
        // Uses the same padding rule as FilterActivity so the list lines up under its panel.
        findViewById(R.id.head_view).setPadding(h - 50, h, 0, 0);
    }

    @Override
    public void initData() {
        quolityCode = getIntent().getStringExtra("code");
        // An empty code means no quality filter, so it is mapped to "0" and the leading row is
        // highlighted.
        if ("".equals(quolityCode)) {
            quolityCode = "0";
        }

        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("t", "4");
        okHttpPost(Constants.API_SUPPLY_CONFIG, map, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Config", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        // list stays null until a response with code "1" arrives. The list view is
                        // made visible only once the adapter is set.
                        list = new ArrayList<>();
                        JSONObject object = new JSONObject(response.toString());
                        JSONArray array = object.getJSONArray("data");
                        // Row 0 is the catch-all entry, so each server value's row index is its
                        // array index plus one.
                        list.add("全部");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optString(i));
                        }
                        lv_quolity.setAdapter(new CommonAdapter<String>(FilterQuolityActivity.this, R.layout.item_city_filter, list) {
                            @Override
                            protected void convert(ViewHolder holder, String s, int pos) {
                                holder.setText(R.id.textview, s);
                                // For example, code "2" colors the row at position 2, which is the
                                // second server entry.
                                if (quolityCode.equals(pos + "")) {
                                    holder.setTextColorRes(R.id.textview, R.color.orange_color);
                                }
                            }
                        });
                        lv_quolity.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void initListeners() {
        lv_quolity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The returned code is the row position. Picking the first row returns name "全部"
                // with code "0".
                intent.putExtra("name", list.get(position));
                intent.putExtra("code", position + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED and keeps its
     * current quality filter.
     */
    public void cancel(View view) {
        finish();
    }
}
