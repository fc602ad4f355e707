/*
 * Lists the user's awards. initData attaches an adapter and sends the stored token and uid to
 * MinewAwardPresnter. The result arrives through showSuccess with the list, through showNodata, or
 * through showFail. Each outcome replaces the adapter's data, and the two empty outcomes clear it
 * and show a no-data layout or an error layout.
 */
package com.taldelix.mvp.mine.ui;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.mine.MineAwardAdapter;
import com.taldelix.mvp.mine.MineAwardBean;
import com.taldelix.mvp.mine.contract.MineAwardContract;
import com.taldelix.mvp.mine.presenter.MinewAwardPresnter;
import com.taldelix.util.Divider;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineAwardActivity extends BaseActivity implements MineAwardContract.MineAwardView{
    private RecyclerView recycler_view;
    private MineAwardAdapter adapter;
    /**
     * Still null when initData builds the adapter; it holds rows only after showSuccess.
     */
    private List<MineAwardBean>list;
    private MinewAwardPresnter presnter=new MinewAwardPresnter(this);
    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_mine_award);
    }

    @Override
    public void initViews() {
        recycler_view=findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycler_view.addItemDecoration(new Divider(UIUtils.dp2px(mContext, 1.0F),
                Color.parseColor("#f3f3f3"), false,UIUtils.dp2px(mContext, 0.0F), 0, 0, 0));
    }

    @Override
    public void initData() {
        // recycler_view is found in initViews, so initViews must have run before this.
        adapter=new MineAwardAdapter(list);
        recycler_view.setAdapter(adapter);
        adapter.bindToRecyclerView(recycler_view);
        Map<String,String>map=new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("uid", LoginUtils.getUid(mContext));
        presnter.mineAward(map);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void showSuccess(List<MineAwardBean> list) {
        this.list=list;
        adapter.setNewData(this.list);
    }

    @Override
    public void showFail(String msg) {
        // The data is cleared first so the empty layout shows in place of any earlier rows.
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
    }

    @Override
    public void showNodata() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }
}
