/*
 * Lets the user pick one string from a list supplied by the server and returns it to the caller.
 * The title, type code and optional is_demand flag come from the launching intent. initData builds
 * the request and shows the loading view. showList stores the list, binds it and swaps the loading
 * view for the list. Tapping a row finishes the screen with RESULT_OK, the chosen text and its
 * position.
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
import com.taldelix.mvp.supply.contract.ChooseContract;
import com.taldelix.mvp.supply.presenter.ChoosePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************
 * 按类型选择列表数据
 *********************/

public class ChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener, ChooseContract.ChooseView {

    /**
     * Created by a field initializer when the activity is constructed, so it exists before
     * initViews or initData run. The presenter holds this activity as its view.
     */
    private ChoosePresenter presenter = new ChoosePresenter(this);
    private ListView lv_show;
    /**
     * Null until showList runs. Rows only exist once the adapter is set there, so onItemClick can
     * only fire after it is filled.
     */
    private List<String> list;
    private String type;
    private TextView tv_title;
    private View loading_view;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_choose);
    }

    @Override
    public void initViews() {
        lv_show = findViewById(R.id.lv_show);
        tv_title = findViewById(R.id.tv_title);
        loading_view = findViewById(R.id.loading_view);
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        tv_title.setText(getIntent().getStringExtra("title"));
        String is_demand = getIntent().getStringExtra("is_demand");
        Map<String, String> map = new HashMap<String, String>();
        map.put("clientType", "1");
        // If the "type" extra is absent, the value stored is null, which HashMap accepts.
        map.put("t", type);
        // is_demand is added only when the caller supplied it, so other callers send just
        // clientType and t.
        if(is_demand!=null){
            map.put("is_demand", is_demand);
        }
        showLoading();
        presenter.loadList(map);
    }

    @Override
    public void initListeners() {
        lv_show.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("value", list.get(position));
        // The position is returned as a string; tapping the third row sends "2".
        intent.putExtra("i",position+"");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showList(List<String> list) {
        this.list = list;
        ColumnAdapter adapter = new ColumnAdapter(this, list);
        // Only this path switches back to the list, because loadFail leaves the views as they are.
        lv_show.setAdapter(adapter);
        hideLoading();
    }

    @Override
    public void loadFail() {

    }

    /**
     * 正在加载
     */
    private void showLoading() {
        loading_view.setVisibility(View.VISIBLE);
        lv_show.setVisibility(View.GONE);
    }

    /**
     * 正在加载结束
     */
    private void hideLoading() {
        loading_view.setVisibility(View.GONE);
        lv_show.setVisibility(View.VISIBLE);
    }
}
