/*
 * Shows a fixed list of five vehicle types and returns the tapped one to the caller as a result.
 * The label goes back as "type" and its zero-based list position as "typeCode", which
 * DeliveryReleaseActivity stores as the type it sends, so the order of the list defines the codes.
 */
package com.taldelix.mvp.company.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DeliveryTypeActivity extends BaseActivity {


    @BindView(R.id.lv_show)
    ListView lvShow;
    private List<String> list;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_delivery_type);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        list.add("厢式/板车");
        list.add("集装箱");
        list.add("冷藏车");
        list.add("危险品车辆");
        list.add("特种车辆");
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        lvShow.setAdapter(arrayAdapter);
    }

    @Override
    public void initListeners() {
        lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("type",list.get(position));
                // The code is the position as a string: tapping the third entry returns "2".
                intent.putExtra("typeCode",position + "");
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }


}
