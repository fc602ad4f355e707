/*
 * Lists supply entries from OriginSupplyPresenter in a RecyclerView, with pull-to-refresh,
 * load-more, sort tabs, a keyword box and a filter screen. Clicks, pulls and filter results change
 * the shared query fields (filters, sort, key, page) and then call the presenter with a map that
 * getParam builds from them. Results come back through the SpotSupplyView callbacks, which replace
 * or append rows and stop the swipe spinner. The header height for FilterActivity comes from the
 * fragment arguments, so the fragment must be created with an "h" argument.
 */
package com.taldelix.mvp.supply.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.demand.ui.FilterActivity;
import com.taldelix.mvp.supply.SpotSupplyAdapter;
import com.taldelix.mvp.supply.SpotSupplyBean;
import com.taldelix.mvp.supply.contract.SpotSupplyContract;
import com.taldelix.mvp.supply.presenter.OriginSupplyPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.widget.PowerfulEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentOriginSupply extends BaseFragment implements SpotSupplyContract.SpotSupplyView, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    //fragment中使用RecyclerView
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView mRecyclerView;
    /**
     * Bound to this fragment as its view; the presenter reports back through the refresh and
     * loadMore methods below.
     */
    private OriginSupplyPresenter presenter = new OriginSupplyPresenter(this);
    /**
     * Shared with the adapter; item clicks index into it, so it has to mirror the adapter's rows.
     */
    private List<SpotSupplyBean> list = new ArrayList<>();
    private SpotSupplyAdapter adapter;
    private TextView tv_defalt;
    private TextView tv_price;
    private TextView tv_new;
    private TextView tv_search;
    private ImageView iv_search;
    private PowerfulEditText et_search;

    /**
     * Filter state, all sent with each request. A typed keyword clears gn, and a non-empty gn
     * returned by the filter clears key, so the two never combine.
     */
    private String gn = "";
    private String o_code = "";
    private String s_code = "";
    private String sid = "";
    private String tid = "";
    private String p_type = "";
    /**
     * "" is the default order, "1" the newest tab, and "2" or "3" the two price directions the
     * price tab flips between.
     */
    private String sort = "";
    /**
     * Labels for the chosen filters, which getParam never sends; they only go back to
     * FilterActivity so it can show the current selection.
     */
    private String o_area = "";
    private String s_area = "";
    private String s_name = "";

    /**
     * Set from et_search only when a search, clear or pull runs.
     */
    private String key ="";

    /**
     * Header height supplied by the caller through the arguments, then passed on to FilterActivity
     * as "h".
     */
    private int height;

    /**
     * 1-based page of the latest request; new queries set it to 1, and load-more moves it up by
     * one.
     */
    private int page = 1;



    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mSwipeContainer = view.findViewById(R.id.swipe_container);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        //1.设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        tv_defalt = findViewById(R.id.tv_defalt);
        tv_price = findViewById(R.id.tv_price);
        tv_new = findViewById(R.id.tv_new);
        tv_search = findViewById(R.id.tv_search);
        iv_search = findViewById(R.id.iv_search);
        et_search = findViewById(R.id.et_search);

        // getArguments must not be null here; the Bundle has to carry "h", and getInt returns 0 if
        // the key is missing.
        Bundle arguments = getArguments();
        height = arguments.getInt("h");

        // The adapter created in initData is used by initListener, so initData has to run first.
        initData();
        initListener();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spot_supply;
    }



    private void initData() {
        // A fresh list that the adapter is built on, so list and the adapter's data are one object
        // from the start.
        list = new ArrayList<>();
        //3.创建适配器
        adapter = new SpotSupplyAdapter(list);


        //加载更多
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        //5.为RecyclerView设置适配器
        mRecyclerView.setAdapter(adapter);

        //6.获取数据
        presenter.refreshList(getParam(page+""));
    }

    private void initListener() {
        iv_search.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        tv_defalt.setOnClickListener(this);

        //设置下拉刷新
        mSwipeContainer.setColorSchemeResources(R.color.colorAccent);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts at page 1 and re-reads the keyword; a non-empty keyword removes
                // the gn filter.
                page=1;
                key = et_search.getText().toString();
                if (!key.equals("")) {
                    gn = "";
                }
                presenter.refreshList(getParam(page+""));

            }
        });

        //item点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, OriginSupplyDetailActivity.class);
                // position is used on list, which holds the adapter's rows after refreshSuccess.
                intent.putExtra("id", list.get(position).id);
                intent.putExtra("title", list.get(position).gn);
                startActivity(intent);
            }
        });

        et_search.setOnRightClickListener(new PowerfulEditText.OnRightClickListener() {
            @Override
            public void onClick(EditText text) {
                // The box is emptied before being read, so key becomes "" and the list reloads
                // without a keyword; the other filters are kept.
                text.setText("");
                //请求网络
                page = 1;
                key = et_search.getText().toString();
                presenter.refreshList(getParam(page + ""));
            }
        });
    }

    /**
     * Snapshot of the current fields per request, e.g. page 2 is sent as "2". The token is re-read
     * each time and clientType is always "1".
     */
    private Map<String, String> getParam(String page) {
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("page", page);
        map.put("gn", gn);
        map.put("o_code", o_code);
        map.put("s_code", s_code);
        map.put("sid", sid);
        map.put("tid", tid);
        map.put("p_type", p_type);
        map.put("sort", sort);
        map.put("key",key);
        return map;
    }

    @Override
    public void refreshSuccess(List<SpotSupplyBean> _list) {
        // Refilled in place so the adapter and item click keep sharing the same list object.
        list.clear();
        list.addAll(_list);
        adapter.setNewData(list);
        //设置完成刷新
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshFail() {
        // Empties the rows and shows the error layout; refreshNoData differs only in using the
        // no-data layout.
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
        //设置完成刷新
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshNoData() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
        //设置完成刷新
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void loadMoreSuccess(List<SpotSupplyBean> _list) {
        // Adds the new page after the existing rows, redraws, and lets the adapter fire load-more
        // again.
        list.addAll(_list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // The failed page is asked for again when the retry footer is tapped.
        page--;
        // page goes back by one, e.g. from 4 to 3 after page 4 fails.
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // No further pages exist, so the adapter shows its end state and stops requesting.
        adapter.loadMoreEnd();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before building the map so that the request names the next page.
        page++;
        presenter.loadMoreList(getParam(page + ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new:
                // Newest tab: sort "1", price arrow reset to arrow1, this tab highlighted, reload
                // from page 1.
                sort = "1";
                page = 1;
                Drawable drawable_new = getResources().getDrawable(R.drawable.arrow1);
                drawable_new.setBounds(0, 0, drawable_new.getMinimumWidth(), drawable_new.getMinimumHeight());
                tv_price.setCompoundDrawables(null, null, drawable_new, null);
                tv_new.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
                tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                tv_defalt.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                presenter.refreshList(getParam(page+""));
                break;
            case R.id.tv_price:
                // "", "1" or "3" switch to "2" with arrow2, and "2" switches to "3" with arrow2_1,
                // so repeated taps alternate "2", "3", "2". `|` evaluates every equals call, with
                // the same result as `||` here.
                if (sort.equals("1") | sort.equals("") | sort.equals("3")) {
                    sort = "2";
                    page = 1;

                    Drawable drawable2_2 = getResources().getDrawable(R.drawable.arrow2);
                    drawable2_2.setBounds(0, 0, drawable2_2.getMinimumWidth(), drawable2_2.getMinimumHeight());
                    tv_price.setCompoundDrawables(null, null, drawable2_2, null);
                    presenter.refreshList(getParam(page+""));

                } else if (sort.equals("2")) {
                    sort = "3";
                    page = 1;
                    Drawable drawable2_3 = getResources().getDrawable(R.drawable.arrow2_1);
                    drawable2_3.setBounds(0, 0, drawable2_3.getMinimumWidth(), drawable2_3.getMinimumHeight());
                    tv_price.setCompoundDrawables(null, null, drawable2_3, null);
                    presenter.refreshList(getParam(page+""));
                }
                // The tab colours are updated after either branch.
                tv_defalt.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                tv_new.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
                break;
            case R.id.tv_search:
                Intent intent = new Intent(mContext,FilterActivity.class);
                // Passes the height taken from the arguments, not a measured one.
                intent.putExtra("h",height);
                intent.putExtra("gn",gn);
                intent.putExtra("o_code",o_code);
                intent.putExtra("o_area",o_area);
                intent.putExtra("s_code",s_code);
                intent.putExtra("s_area",s_area);
                intent.putExtra("sid",sid);
                intent.putExtra("s_name",s_name);
                intent.putExtra("tid",tid);
                intent.putExtra("p_type",p_type);
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent,1);
                break;
            case R.id.iv_search:
                // A typed search discards gn, starts at page 1 and hides the keyboard.
                key = et_search.getText().toString();
                page = 1;
                gn = "";
                presenter.refreshList(getParam(page+""));
                hideKeyboard();
                break;
            case R.id.tv_defalt:
                // Default tab clears sort, resets the price arrow and colours, then reloads from
                // page 1.
                sort = "";
                page = 1;
                Drawable drawable_defalt = getResources().getDrawable(R.drawable.arrow1);
                drawable_defalt.setBounds(0, 0, drawable_defalt.getMinimumWidth(), drawable_defalt.getMinimumHeight());
                tv_price.setCompoundDrawables(null, null, drawable_defalt, null);
                tv_defalt.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
                tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                tv_new.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                presenter.refreshList(getParam(page+""));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful filter result with code 1 changes the query.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            gn = data.getStringExtra("name");
            // A name from the filter takes over from the keyword, so the box and key are emptied.
            if (!gn.equals("")){
                et_search.setText("");
                key = "";
            }
            o_code = data.getStringExtra("placeCode");
            o_area = data.getStringExtra("place");
            s_code = data.getStringExtra("storeCode");
            s_area = data.getStringExtra("store");
            sid = data.getStringExtra("quolityCode");
            s_name = data.getStringExtra("quolity");
            tid = data.getStringExtra("piaoju");
            p_type = data.getStringExtra("jiage");
            // Every filter field has been overwritten, so the query restarts at page 1.
            page = 1;
            presenter.refreshList(getParam(page+""));

        }
    }
}
