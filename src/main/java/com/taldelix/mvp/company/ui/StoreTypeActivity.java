/*
 * Shows a fixed list of storage types and returns the chosen one to the activity that started it
 * for a result. initData builds the list and binds it through ColumnAdapter; a tap returns the
 * label under "type" and its index under "typeCode", sets RESULT_OK and finishes.
 */
package com.taldelix.mvp.company.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.taldelix.R;
import com.taldelix.adapter.ColumnAdapter;
import com.taldelix.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库类型
 */

public class StoreTypeActivity extends BaseActivity {
    @BindView(R.id.lv_show)
    ListView lvShow;
    private List<String> list;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_store_type);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        list.add("普通");
        list.add("冷藏");
        list.add("保温/恒温");
        list.add("特种");
        list.add("气调");
        ColumnAdapter adapter = new ColumnAdapter(mContext, list);
        lvShow.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("type", list.get(position));
                // The code is the zero-based position as a string, so list order defines the
                // codes: the first entry gives "0" and the fifth gives "4".
                intent.putExtra("typeCode", position + "");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

}
