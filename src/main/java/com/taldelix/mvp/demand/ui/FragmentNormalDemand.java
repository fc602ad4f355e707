/*
 * Shows a paged list of demand entries that can be filtered, searched, sorted and used to phone
 * the poster. Each request is a parameter map built by getParam from the current page, search key,
 * sort order and filter codes, and goes to the presenter. The presenter answers through the
 * refresh and load-more callbacks, which fill the list shared with the adapter. initView reads the
 * fragment arguments and must run initData, which creates the adapter, before initListener, which
 * registers listeners on it. Filter values come back from FilterActivity through onActivityResult
 * with request code 1.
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

/**
 * 普通的求购列表
 */

public class FragmentNormalDemand extends BaseFragment implements NormalDemandContract.NormalDemandView, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    /**
     * The presenter gets this fragment as its view, so its results arrive through the
     * NormalDemandView callbacks below.
     */
    private NormalDemandPresenter presenter = new NormalDemandPresenter(this);
    private RecyclerView mRecyclerView;
    private NormalDemandAdapter adapter;
    /**
     * The adapter holds this same list instance, so item click positions index straight into it
     * and refreshes must mutate it rather than replace it.
     */
    private List<NormalDemandBean> list = new ArrayList<>();
    private PowerfulEditText et_search;
    private ImageView iv_search;

    private TextView tv_search,tv_day,tv_defalt;

    /**
     * Read from the "h" argument and only passed on to FilterActivity.
     */
    private int height;
    private Dialog dialogCall;

    /**
     * Initial search text from the arguments; when non-empty it becomes the first key.
     */
    private String name;
    /**
     * Filter codes sent with every request; an empty string means no filter of that kind.
     */
    private String gn = "";
    private String o_code = "";
    private String s_code = "";
    private String sid = "";
    private String tid = "";
    private String p_type = "";
    /**
     * Sort order: "" before any choice, "1" for default, and "2" and "3" alternate for the day
     * sort.
     */
    private String d_sort = "";
    /**
     * o_area, s_area and s_name are display labels; they are never sent in requests, only handed
     * back to FilterActivity so it can show the current selection.
     */
    private String o_area = "";
    private String s_area = "";
    private String s_name = "";

    private String key = "";

    /**
     * Page number, starting at 1; every refresh path resets it to 1 and load-more advances it.
     */
    private int page = 1;
    private SwipeRefreshLayout mSwipeContainer;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mSwipeContainer = view.findViewById(R.id.swipe_container);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tv_defalt=findViewById(R.id.tv_defalt);
        tv_day=findViewById(R.id.tv_day);
        tv_search=findViewById(R.id.tv_search);
        iv_search=findViewById(R.id.iv_search);
        et_search=findViewById(R.id.et_search);
        // Requires an arguments bundle; a missing "h" gives 0.
        height = getArguments().getInt("h");
        name = getArguments().getString("name");
        // initData must come first because initListener registers item listeners on the adapter it
        // creates.
        initData();
        initListener();

    }

    private void initData() {
        if (name != null && !"".equals(name)) {
            key = name;
            et_search.setText(name);
        }
        // The adapter gets this fresh instance, which is the one the list field keeps for the
        // fragment's lifetime.
        list = new ArrayList<>();
        adapter = new NormalDemandAdapter(list);
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when the user scrolls
        // to the end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        presenter.refreshList(getParam(page+""));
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
                // A non-empty typed key clears the name filter gn, so text search and name filter
                // are not sent together; an empty key keeps gn.
                page=1;
                key = et_search.getText().toString();
                if (!key.equals("")) {
                    gn = "";
                }
                presenter.refreshList(getParam(page+""));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Calling needs a logged-in user, so a guest is sent to the login screen instead.
                if(!LoginUtils.isLogin(mContext)){
                    Intent intent=new Intent(mContext,LoginActivity.class);
                    startActivity(intent);
                }else {
                    callPhone(list.get(position).mobile);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, DemandNormalDetailActivity.class);
                intent.putExtra("id",list.get(position).id);
                intent.putExtra("title",list.get(position).gn);
                startActivity(intent);
            }
        });
        et_search.setOnRightClickListener(new PowerfulEditText.OnRightClickListener() {
            @Override
            public void onClick(EditText editText) {
                // The clear icon empties the text, so key becomes "" and the list reloads from
                // page 1 with the other filters unchanged.
                editText.setText("");
                page=1;
                key = et_search.getText().toString();
                presenter.refreshList(getParam(page+""));
            }
        });
    }

    /**
     * The token comes from LoginUtils and clientType is always "1". The page number arrives as a
     * string, for example page 3 becomes "3".
     */
    private Map<String, String> getParam(String page) {
        Map<String,String> map=new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType","1");
        map.put("page", page);
        map.put("gn",gn);
        map.put("o_code",o_code);
        map.put("s_code",s_code);
        map.put("sid",sid);
        map.put("tid",tid);
        map.put("p_type",p_type);
        map.put("d_sort",d_sort);
        map.put("key", key);
        return map;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_normal_demand;
    }

    @Override
    public void refreshSuccess(List<NormalDemandBean> list) {
        // Clear and addAll keep the shared list instance, so later appends and click lookups still
        // use the adapter's data.
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(this.list);
        // Every refresh result stops the pull-to-refresh spinner.
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshFail() {
        // Empties the adapter so the error layout shows as its empty view.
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
        // Appends the next page to the shared list, then ends the load-more spinner.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();;
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        // Undoes the increment made in onLoadMoreRequested. For example, page 2 fails, page
        // returns to 1, and the next scroll asks for 2 again.
        page--;
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        // Tells the adapter that no pages are left, so it stops requesting more.
        adapter.loadMoreEnd();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, so loadMoreFail must step it back.
        page++;
        presenter.loadMoreList(getParam(page+""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_search:
                // The search icon takes the typed key, drops the name filter and reloads from page
                // 1.
                key = et_search.getText().toString();
                page = 1;
                gn="";
                presenter.refreshList(getParam(page+""));
                hideKeyboard();
                break;
            case R.id.tv_search:
                // Sends the current codes and labels so the filter screen opens with the present
                // selection; the result returns with request code 1.
                Intent intent=new Intent(mContext,FilterActivity.class);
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
                startActivityForResult(intent,1);
                break;
            case R.id.tv_day:
                // The day sort toggles. "", "1" or "3" becomes "2" with arrow2, and "2" becomes
                // "3" with arrow2_1. So from default, taps go "2", "3", "2", and so on.
                if (d_sort.equals("1")|d_sort.equals("")|d_sort.equals("3")){
                    d_sort="2";
                    page=1;
                    Drawable drawable = this.getResources().getDrawable(R.drawable.arrow2);
                    // setCompoundDrawables needs explicit bounds; this uses the drawable's own
                    // minimum size.
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    tv_day.setCompoundDrawables(null,null,drawable,null);

                    presenter.refreshList(getParam(page+""));
                }else if (d_sort.equals("2")){
                    d_sort="3";
                    page=1;
                    Drawable drawable = this.getResources().getDrawable(R.drawable.arrow2_1);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    tv_day.setCompoundDrawables(null,null,drawable,null);

                    presenter.refreshList(getParam(page+""));
                }
                // The highlight moves to tv_day on every tap, whichever branch ran.
                tv_defalt.setTextColor(ContextCompat.getColor(mContext,R.color.black_word));
                tv_day.setTextColor(ContextCompat.getColor(mContext,R.color.orange_color));
                break;
            case R.id.tv_defalt:
                // Default sort sets d_sort to "1" and resets tv_day's arrow to arrow1. Its next
                // tap therefore starts again at "2".
                d_sort="1";
                page=1;
                Drawable drawable = this.getResources().getDrawable(R.drawable.arrow1);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv_day.setCompoundDrawables(null,null,drawable,null);
                tv_defalt.setTextColor(ContextCompat.getColor(mContext,R.color.orange_color));
                tv_day.setTextColor(ContextCompat.getColor(mContext,R.color.black_word));
                presenter.refreshList(getParam(page+""));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the filter screen applies. A non-empty name clears the
        // search text and key, so the name filter replaces text search.
        if (requestCode==1 && resultCode==Activity.RESULT_OK){
            gn=data.getStringExtra("name");
            if(!gn.equals("")){
                et_search.setText("");
                key="";
            }
            // Codes go into requests, and the matching labels are kept only for the next
            // FilterActivity launch.
            o_code=data.getStringExtra("placeCode");
            o_area=data.getStringExtra("place");
            s_code=data.getStringExtra("storeCode");
            s_area=data.getStringExtra("store");
            sid=data.getStringExtra("quolityCode");
            s_name=data.getStringExtra("quolity");
            tid=data.getStringExtra("piaoju");
            p_type=data.getStringExtra("jiage");
            page = 1;
            presenter.refreshList(getParam(page+""));
        }
    }


    /**
     * Builds a call dialog from dialog_call_phone, centered, with its window height set to 400
     * pixels, and keeps it in dialogCall so the cancel button can dismiss it.
     */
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

                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Uri uri = Uri.parse("tel:"+phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
        Window dialogWindow = dialogCall.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        lp.height =400;
        dialogWindow.setAttributes(lp);
        dialogCall.show();
    }

    @Override
    public void callPhone(final String phone) {
        callDialog(phone);
    }

    private void callDialog(final String phone) {
        // Cancel dismisses the dialog; tapping call opens the dialer but leaves the dialog open.
        final Dialog dialogTip = new Dialog(mContext, R.style.tip_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null);
        dialogTip.setContentView(view);
        TextView tv_call = view.findViewById(R.id.tv_call);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_tel = view.findViewById(R.id.tv_tel);
        tv_tel.setText(phone);
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:"+phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTip.dismiss();
            }
        });
        Window dialogWindow = dialogTip.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // With centered gravity, y is an offset from the center, so -80 moves the window 80 pixels
        // up.
        lp.y = -80;
        dialogWindow.setAttributes(lp);
        dialogTip.show();

    }
}
