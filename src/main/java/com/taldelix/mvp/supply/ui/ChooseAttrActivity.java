/*
 * Lets the user pick one attribute from a list the server returns for the id in the launching
 * intent, and returns both its name and id. initData sends clientType "13" with that id. showList
 * keeps the AttrBean list and displays only each attr_name. A tap returns the name and id of the
 * bean at the tapped position.
 */
package com.taldelix.mvp.supply.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.adapter.ColumnAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.supply.AttrBean;
import com.taldelix.mvp.supply.contract.ChooseAttrContract;
import com.taldelix.mvp.supply.presenter.ChooseAttrPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************
 * 属性选择
 *********************/

public class ChooseAttrActivity extends BaseActivity implements ChooseAttrContract.ChooseAttrView, AdapterView.OnItemClickListener {

    private ChooseAttrPresenter presenter = new ChooseAttrPresenter(this);
    private ListView lv_show;
    private TextView tv_title;
    /**
     * Read from the intent and sent as the request id. Inside onItemClick, the long parameter also
     * named id hides this field.
     */
    private String id;
    /**
     * Kept in the same order as the displayed names, so an adapter position indexes both.
     */
    private List<AttrBean> list;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_choose_attr);
    }

    @Override
    public void initViews() {
        lv_show = findViewById(R.id.lv_show);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        tv_title.setText(getIntent().getStringExtra("title"));
        Map<String, String> map = new HashMap<String, String>();
        map.put("clientType", "13");
        map.put("id", id);
        presenter.loadList(map);
    }

    @Override
    public void initListeners() {
        lv_show.setOnItemClickListener(this);
    }

    @Override
    public void showList(List<AttrBean> list) {
        this.list = list;
        // Names are added in list order, so row i shows list.get(i).attr_name.
        List<String> name = new ArrayList<String>();
        for(int i = 0; i < list.size(); i++) {
            name.add(list.get(i).attr_name);
        }
        ColumnAdapter adapter = new ColumnAdapter(this, name);
        lv_show.setAdapter(adapter);
    }

    @Override
    public void loadFail() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("name", list.get(position).attr_name);
        // The returned "id" comes from the bean's field, not from the click's long id parameter or
        // this activity's id field.
        intent.putExtra("id", list.get(position).id);
        setResult(RESULT_OK, intent);
        finish();
    }
}
