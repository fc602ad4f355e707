package com.taldelix.mvp.demand.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.CityBean;
import com.taldelix.util.CityUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * 产地、库存地选择：FilterActivity's place and warehouse picker. Returns the province as "name"
 * and its code as "code" (全部: code ""); the row of the code passed in as "nameCode" is marked.
 */
public class PlaceChooseActivity extends BaseActivity {

    private ListView lv_place;
    private List<CityBean> list;
    private String nameCode;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_place_choose);
    }

    @Override
    public void initViews() {
        lv_place = findViewById(R.id.lv_place);
        // Same offset as the filter screen and its other pickers.
        int h = getIntent().getIntExtra("h", 140);
        findViewById(R.id.head_view).setPadding(h - 50, h, 0, 0);
    }

    @Override
    public void initData() {
        nameCode = getIntent().getStringExtra("nameCode");
        list = CityUtils.getCityList();
        lv_place.setAdapter(new CommonAdapter<CityBean>(this, R.layout.item_city_filter, list) {
            @Override
            protected void convert(ViewHolder holder, CityBean bean, int pos) {
                holder.setText(R.id.textview, bean.city);
                holder.setTextColorRes(R.id.textview, bean.code.equals(nameCode) ? R.color.orange_color : R.color.black_word);
            }
        });
    }

    @Override
    public void initListeners() {
        lv_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("name", list.get(position).city);
                intent.putExtra("code", list.get(position).code);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Closes without a result, so the filter keeps its current place.
     */
    public void cancel(View view) {
        finish();
    }
}
