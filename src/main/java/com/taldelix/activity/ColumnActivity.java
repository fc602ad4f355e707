/*
 * Lists top-level categories from API_SORTS and passes on picks made in deeper screens. Tapping a
 * row opens ColumnChildActivity for that category's id. When it returns OK, this screen adds the
 * tapped row's title and id to the returned Intent and finishes with it. The search button opens
 * SearchActivity, and an OK result from it is passed up unchanged. The callback fills two parallel
 * lists, titles and ids, which row clicks read by position.
 */
package com.taldelix.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.adapter.ColumnAdapter;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类
 */
public class ColumnActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private ListView lv_column;
    private List<String> list;
    private List<String> listCode;
    /**
     * Saved when the row is tapped because the child's result Intent carries only name and
     * nameCode; onActivityResult attaches these two values.
     */
    private String sorts; //里面item的名字
    private String sortsCode; //item的id
    private static final int COLUMN_CHOOSE = 1;
    private static final int COLUMN_SEARCH = 2;
    private TextView tv_search;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_column);
    }

    @Override
    public void initViews() {
        lv_column=findViewById(R.id.lv_column);
        tv_search=findViewById(R.id.tv_search);
    }

    @Override
    public void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("clientType", "1");
        okHttpPost(Constants.API_SORTS, param, new ColumnCallback(this));

    }

    @Override
    public void initListeners() {
        lv_column.setOnItemClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes both lists, which the callback fills in step. For data [{title:"A",
        // id:"7"}], tapping row 0 sends cate_id "7" and position "0", both as strings.
        sorts = list.get(position);
        sortsCode = listCode.get(position);
        Intent intent = new Intent(this, ColumnChildActivity.class);
        intent.putExtra("position", position + "");
        intent.putExtra("cate_id", listCode.get(position));
        startActivityForResult(intent,COLUMN_CHOOSE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves this screen open.
        if(resultCode== RESULT_OK){
            if(requestCode==COLUMN_CHOOSE){
                data.putExtra("sorts", sorts);
                data.putExtra("sortsCode", sortsCode);
                setResult(RESULT_OK,data );
                finish();
            }
            if(requestCode==COLUMN_SEARCH){
                setResult(RESULT_OK,data );
                finish();
            }
        }
    }

    /**
     * 获取分类结束回调
     */
    public class ColumnCallback extends CallbackWithdialog {

        public ColumnCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponse(Object response, int id) {
            LogUtils.i("column", response.toString());
            // Fresh lists replace the earlier ones on every reply. If the code is not "1", or an
            // item lacks title or id, no new adapter is set and any rows already added go unshown.
            list = new ArrayList<>();
            listCode = new ArrayList<>();
            try {
                JSONObject object = new JSONObject(response.toString());
                if (object.getString("code").equals("1")) {
                    JSONArray data = object.getJSONArray("data");
                    for (int i=0;i<data.length();i++){
                        JSONObject jsonObjectchild = data.getJSONObject(i);
                        list.add(jsonObjectchild.getString("title"));
                        listCode.add(jsonObjectchild.getString("id"));
                    }
                    ColumnAdapter columnAdapter = new ColumnAdapter(mContext, list);
                    lv_column.setAdapter(columnAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The search result comes back under COLUMN_SEARCH and is forwarded as it is.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("release", "yes");
        startActivityForResult(intent,COLUMN_SEARCH);
    }
}
