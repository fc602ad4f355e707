/*
 * Lets the user pick one or more test items from a server-loaded list and returns the choice to
 * the caller as comma-joined codes and names. initData asks TestMethodPresenter for the list while
 * a loading view covers the recycler view. showList then appends an empty entry that stands for a
 * user-typed item and builds the adapter. When finish is tapped, onViewClicked turns the selected
 * positions into the result extras "code", "name" and "other" and closes with RESULT_OK.
 */
package com.taldelix.mvp.company.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nordemex.multichoicerecyclerview.MultiChoiceRecyclerView;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.company.TestMethodAdapter;
import com.taldelix.mvp.company.contract.TestMethodContract;
import com.taldelix.mvp.company.presenter.TestMethodPresenter;
import com.taldelix.util.Divider;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.util.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestMethodActivity extends BaseActivity implements TestMethodContract.TestMethodView {

    @BindView(R.id.recycler_view)
    MultiChoiceRecyclerView recyclerView;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    private TestMethodAdapter adapter;
    private List<String> list;
    private TestMethodPresenter presenter = new TestMethodPresenter(this);
    private View loading_view;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test_method);
    }

    @Override
    public void initViews() {
        loading_view = findViewById(R.id.loading_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws a one-dp divider between rows, with the size converted through dp2px.
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(mContext,1), Color.parseColor("#f3f3f3"),false,UIUtils.dp2px(mContext,0),0,0,0));
    }

    @Override
    public void initData() {
        Map<String,String> map = new HashMap<>();
        map.put("clientType","1");
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token",LoginUtils.getToken(mContext));
        presenter.loadList(map);
        // Keeps the list hidden behind the loading view until showList or loadFail calls
        // hideLoading.
        showLoading();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void showList(List<String> list) {
        this.list = list;
        // The added entry takes the last position, which onViewClicked treats as the custom item;
        // with two items from the server the list grows to three, and position 2 is the custom
        // one.
        this.list.add("");
        adapter = new TestMethodAdapter(this.list,mContext);
        recyclerView.setAdapter(adapter);
        hideLoading();
    }

    @Override
    public void loadFail(String msg) {
        ToastUtils.onlyToast(mContext, msg);
        hideLoading();
    }

    private void showLoading(){
        loading_view.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
    private void hideLoading(){
        loading_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_finish)
    public void onViewClicked() {
        String testCode = "";
        String testString = "";
        String other = "";
        // Each selected item is later parsed as an integer position into list.
        Object[] codes = recyclerView.getSelectedItemList().toArray();
        // Walks the selection from last to first, so the joined strings come out in reverse order
        // of the selection list.
        for(int x = codes.length-1 ;x >-1;x--){
            // Example: with list ["A","B",""] and positions 0 and 2 selected, position 2 sets code
            // "-1" and puts the custom text in name and other; position 0 then makes code "-1,0"
            // and appends ",A" to the name.
            if(Integer.parseInt(codes[x].toString()) == list.size()-1){//自定义
                if (testCode.equals("")){
                    testCode = "-1";
                    testString = adapter.getZidingyi();
                }else{
                    testCode += ",-1";
                    testString += ","+adapter.getZidingyi();
                }
                other = adapter.getZidingyi();
            }else{
                // For a regular item the code is the list position itself, not a value taken from
                // the server.
                if(testCode.equals("")){
                    testCode = ""+codes[x].toString();
                }else{
                    testCode += ","+codes[x].toString();
                }
                if(testString.equals("")){
                    testString = ""+list.get(Integer.parseInt(codes[x].toString()));
                }else{
                    testString += ","+list.get(Integer.parseInt(codes[x].toString()));
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("code",testCode);
        intent.putExtra("name",testString);
        // "other" holds the custom text only when the custom position was selected; otherwise it
        // stays empty.
        intent.putExtra("other",other);
        setResult(RESULT_OK,intent);
        finish();
    }
}
