/*
 * Shows a paged, pull-to-refresh list of demand entries and rebuilds its query from a keyword, a
 * filter screen and a sort toggle. Every query goes through getParam, which reads the shared
 * condition fields and the page counter, and is sent by the presenter. The presenter then reports
 * back through the refresh and load-more callbacks. Each new query resets page to 1 and replaces
 * the list, while load-more appends the next page to the same list that the adapter and the click
 * handlers read by position.
 */
package com.taldelix.mvp.demand.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.R;
import com.taldelix.activity.personal.LoginActivity;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.demand.NormalDemandAdapter;
import com.taldelix.mvp.demand.NormalDemandBean;
import com.taldelix.mvp.demand.contract.NormalDemandContract;
import com.taldelix.mvp.demand.presenter.NormalDemandPresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.widget.PowerfulEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentHomeDemand extends BaseFragment implements NormalDemandContract.NormalDemandView, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {


    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView mRecyclerView;
    /**
     * tv_defalt and tv_day are the two sort tabs, and tv_day also shows an arrow icon for the
     * current day-sort direction.
     */
    private TextView tv_defalt, tv_day, tv_search;
    private ImageView iv_search;
    private PowerfulEditText et_search;
    /**
     * Filled in only when the filter screen is opened, from the current height of the ll_head
     * view, and passed to that screen as "h".
     */
    private int height;

    private NormalDemandPresenter presenter;
    private NormalDemandAdapter adapter;
    private List<NormalDemandBean> list;
    private Dialog dialogCall;//电话弹窗

    /**
     * Query conditions kept between requests; every field except o_area, s_area and s_name goes
     * into getParam, while those three only travel to and from the filter screen.
     */
    private String gn = "";
    private String o_code = "";
    private String s_code = "";
    private String sid = "";
    private String tid = "";
    private String p_type = "";
    /**
     * Sort mode: "" at start, "1" after the default tab, and "2" or "3" after the day tab; any of
     * these values goes to the server unchanged.
     */
    private String d_sort = "";
    private String o_area = "";
    private String s_area = "";
    private String s_name = "";
    private String key = "";

    /**
     * Page requested most recently, counted from 1; load-more raises it before asking and lowers
     * it again on failure.
     */
    private int page = 1;


    public FragmentHomeDemand() {
        this.presenter = new NormalDemandPresenter(this);
        this.list = new ArrayList<>();
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mSwipeContainer = view.findViewById(R.id.swipe_container);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        tv_defalt = findViewById(R.id.tv_defalt);
        tv_day = findViewById(R.id.tv_day);
        tv_search = findViewById(R.id.tv_search);
        iv_search = findViewById(R.id.iv_search);
        et_search = findViewById(R.id.et_search);

        // initData must run after the RecyclerView is found, because the load-more listener is
        // attached to it, and before initListener, which attaches listeners to the adapter created
        // in initData.
        initData();
        initListener();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_demand;
    }

    private void initData() {
        // Replaces the list made in the constructor, so the adapter and this fragment start out
        // holding the same list object.
        list = new ArrayList<>();
        adapter = new NormalDemandAdapter(list);
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // First load on view creation, with page 1 and all conditions still empty.
        presenter.refreshList(getParam(page + ""));
    }

    private void initListener() {
        iv_search.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_day.setOnClickListener(this);
        tv_defalt.setOnClickListener(this);

        mSwipeContainer.setColorSchemeResources(R.color.colorAccent);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                key = et_search.getText().toString();
                // A typed keyword clears the category name gn, so the two are not sent together;
                // with an empty keyword the current gn is kept.
                if (!key.equals("")) {
                    gn = "";
                }
                presenter.refreshList(getParam(page + ""));

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Calling needs a logged-in user, so a tap on an item's child view opens the login
                // screen instead of the phone number of the entry at that position.
                if (!LoginUtils.isLogin(mContext)) {
                    //跳转至登录界面
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    callPhone(list.get(position).mobile);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, DemandNormalDetailActivity.class);
                // The detail screen gets the entry's id and shows its gn as the title.
                intent.putExtra("id", list.get(position).id);
                intent.putExtra("title", list.get(position).gn);
                startActivity(intent);
            }
        });
        et_search.setOnRightClickListener(new PowerfulEditText.OnRightClickListener() {
            @Override
            public void onClick(EditText editText) {
                // The text is cleared before it is read, so key is always "" here and only the
                // keyword is dropped; gn and the other filters stay.
                editText.setText("");
                page = 1;
                key = et_search.getText().toString();
                presenter.refreshList(getParam(page + ""));
            }
        });
    }

    /**
     * Builds a fresh map for each request from the current field values, with the page number as
     * text, for example "3" for the third page.
     */
    private Map<String, String> getParam(String page) {
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("page", page);
        map.put("gn", gn);
        map.put("o_code", o_code);
        map.put("s_code", s_code);
        map.put("sid", sid);
        map.put("tid", tid);
        map.put("p_type", p_type);
        map.put("d_sort", d_sort);
        map.put("key", key);
        return map;
    }


    @Override
    public void refreshSuccess(List<NormalDemandBean> list) {
        // The new page is copied into the fragment's own list, which is then handed to the
        // adapter, so the positions used by the click handlers match the rows on screen.
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(this.list);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshFail() {
        // Removing the rows lets the error layout show as the empty view; each refresh outcome
        // also stops the swipe spinner.
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshNoData() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void loadMoreSuccess(List<NormalDemandBean> list) {
        this.list.addAll(list);
        // Items are appended to the list the adapter already holds, so a full data-set notify is
        // enough, and loadMoreComplete lets the adapter ask for the next page later.
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment made in onLoadMoreRequested so a retry asks for the same page: a
        // failed request for page 3 sets page back to 2, and the next request is for 3 again.
        page--;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // Tells the adapter there are no further pages, so scrolling to the end stops asking for
        // more.
        adapter.loadMoreEnd();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        presenter.loadMoreList(getParam(page + ""));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                key = et_search.getText().toString();
                page = 1;
                // An explicit keyword search drops the category name, just as a pull-to-refresh
                // with a keyword does.
                gn = "";
                presenter.refreshList(getParam(page + ""));
                hideKeyboard();
                break;
            case R.id.tv_search:
                height = findViewById(R.id.ll_head).getHeight();
                Intent intent = new Intent(mContext, FilterActivity.class);
                // Current conditions, including the display names o_area, s_area and s_name, go to
                // the filter screen, whose answer arrives in onActivityResult under request code
                // 1.
                intent.putExtra("h", height);
                intent.putExtra("gn", gn);
                intent.putExtra("o_code", o_code);
                intent.putExtra("o_area", o_area);
                intent.putExtra("s_code", s_code);
                intent.putExtra("s_area", s_area);
                intent.putExtra("sid", sid);
                intent.putExtra("s_name", s_name);
                intent.putExtra("tid", tid);
                intent.putExtra("p_type", p_type);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_day:
                // Toggles the day sort: from "", "1" or "3" it becomes "2" with icon arrow2, and
                // from "2" it becomes "3" with arrow2_1; successive taps give "2", "3", "2", and
                // every tap reloads from page 1.
                if (d_sort.equals("1") | d_sort.equals("") | d_sort.equals("3")) {
                    d_sort = "2";
                    page = 1;
                    Drawable nav_up2 = getResources().getDrawable(R.drawable.arrow2);
                    nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
                    tv_day.setCompoundDrawables(null, null, nav_up2, null);
                    presenter.refreshList(getParam(page + ""));

                } else if (d_sort.equals("2")) {
                    d_sort = "3";
                    page = 1;
                    Drawable nav_up2 = getResources().getDrawable(R.drawable.arrow2_1);
                    nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
                    tv_day.setCompoundDrawables(null, null, nav_up2, null);
                    presenter.refreshList(getParam(page + ""));
                }
                // The day tab is highlighted and the default tab greyed whichever direction was
                // chosen.
                tv_defalt.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                tv_day.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
                break;
            case R.id.tv_defalt:
                d_sort = "1";
                page = 1;
                // The default sort resets the day tab's icon to arrow1, so the next day tap starts
                // again at "2".
                Drawable nav_up2 = getResources().getDrawable(R.drawable.arrow1);
                nav_up2.setBounds(0, 0, nav_up2.getMinimumWidth(), nav_up2.getMinimumHeight());
                tv_day.setCompoundDrawables(null, null, nav_up2, null);
                tv_defalt.setTextColor(ContextCompat.getColor(mContext, R.color.orange_color));
                tv_day.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
                presenter.refreshList(getParam(page + ""));
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the filter screen is started with, so a cancelled filter
        // leaves every condition and the current list untouched.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            gn = data.getStringExtra("name");
            //保存搜索信息
            if(!gn.equals("")){
                et_search.setText("");
                key="";
            }
            o_code = data.getStringExtra("placeCode");
            o_area = data.getStringExtra("place");
            s_code = data.getStringExtra("storeCode");
            s_area = data.getStringExtra("store");
            sid = data.getStringExtra("quolityCode");
            s_name = data.getStringExtra("quolity");
            tid = data.getStringExtra("piaoju");
            p_type = data.getStringExtra("jiage");
            // New filters start again from the first page, replacing the current list.
            page = 1;
            presenter.refreshList(getParam(page + ""));
        }
    }

    private void showDialog(final String phone) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call_phone, null);
        TextView tv_phone = view.findViewById(R.id.tv_phone);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_sure = view.findViewById(R.id.tv_sure);

        dialogCall = new Dialog(mContext);
        dialogCall.setContentView(view);
        tv_phone.setText(phone);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCall.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself, so no call permission is needed for this step.
                Uri uri = Uri.parse("tel:" + phone);
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
            }
        });

        Window dialogWindow = dialogCall.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Sets a fixed dialog height of 400 pixels.
        lp.height = 400;
        dialogWindow.setAttributes(lp);
        dialogCall.show();
    }

}
