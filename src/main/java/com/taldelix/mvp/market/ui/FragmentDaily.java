/*
 * Shows a refreshable, paged list of daily market entries that can be filtered by variety name,
 * market and search keyword. It acts as the view side of DailyContract, with DailyPresenter doing
 * the loading. The filter fields name, market and keyWord are shared state: a full refresh sends
 * their current values, so each filter control only updates its field and then calls refreshData.
 * The name filter is a popup in three levels: a letter list picks a group, showGridPinyin fills a
 * middle grid and requests names, and showGridName fills the name grid whose tap sets the filter.
 * Results come back through the contract callbacks, which replace the list, append a page or
 * switch the empty view.
 */
package com.taldelix.mvp.market.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.market.MarketCommonAdapter;
import com.taldelix.mvp.market.RecommendBean;
import com.taldelix.mvp.market.contract.DailyContract;
import com.taldelix.mvp.market.presenter.DailyPresenter;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.util.Divider;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.UIUtils;
import com.taldelix.widget.marketView.MarketView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentDaily extends BaseFragment implements View.OnClickListener, DailyContract.DailyView, BaseQuickAdapter.RequestLoadMoreListener {
    private EditText et_search;
    private ImageView iv_search;
    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView recyclerView;
    private List<RecommendBean> list;
    private MarketCommonAdapter adapter;
    /**
     * Read from the fragment arguments in initData and sent only as "t" in load-more requests.
     */
    private String type = "";
    private GridView grid_name;
    private TextView tv_name;
    private TextView tv_market;
    private PopupWindow popName;
    private PopupWindow popCity;
    private ListView lv_zimu;
    private GridView grid_pinyin;
    /**
     * Selected variety filter sent as "gn"; empty means all varieties.
     */
    private String name = "";
    /**
     * Market filter sent as "t" on refresh; the market picker sets it to its code plus 100, so
     * "101" matches code 1.
     */
    private String market = "101";
    private MarketView marketView;
    /**
     * Search keyword, captured only when the search icon is tapped, so typing in the box has no
     * effect until then.
     */
    private String keyWord = "";
    /**
     * Built at field initialisation, so it exists before initView runs.
     */
    public DailyPresenter presenter = new DailyPresenter(this);

    /**
     * Binds views and then runs setup in a fixed order: initData creates the adapter that
     * initListener attaches listeners to, so swapping them would hit a null adapter. The two
     * popups are built last, each inflating its own layout.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        mSwipeContainer = view.findViewById(R.id.swipe_container);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a 1dp light grey divider between rows with no inset.
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(getActivity(), 1), Color.parseColor("#f3f3f3"), false, UIUtils.dp2px(getActivity(), 0), 0, 0, 0));
        tv_name = view.findViewById(R.id.tv_name);
        tv_market = view.findViewById(R.id.tv_market);
        initData();
        initListener();
        initPopName();
        initPopCity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_daily;
    }

    /**
     * Starts two requests: the letter group "a" for the name popup, matching the letter list whose
     * row 1 ("A") starts highlighted, and the first page of entries with the default filters (no
     * name, no keyword, market "101"). It requires a "type" argument, because getArguments()
     * returns null when the fragment has no bundle.
     */
    private void initData() {
        type = getArguments().getString("type");
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("g", "a");
        map.put("t", "1");
        presenter.loadPinyin(map);

        // The adapter is backed by this same list object, so the callbacks mutate it in place
        // instead of replacing the reference.
        list = new ArrayList<>();
        adapter = new MarketCommonAdapter(list);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

        Map<String, String> map2 = new HashMap<>();
        map2.put("token", LoginUtils.getToken(mContext));
        map2.put("clientType", "1");
        map2.put("gn", name);
        map2.put("keyword", keyWord);
        map2.put("t", market);
        presenter.refresh(map2);
    }

    private void initListener() {
        iv_search.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_market.setOnClickListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.colorAccent);
        // Pull-to-refresh repeats the full request with the current filters; the spinner is
        // stopped in refreshList, refreshError or noData.
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String, String> map2 = new HashMap<>();
                map2.put("token", LoginUtils.getToken(mContext));
                map2.put("clientType", "1");
                map2.put("gn", name);
                map2.put("keyword", keyWord);
                map2.put("t", market);
                presenter.refresh(map2);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the entry's detail page in a web screen; the URL carries the entry id and
                // the current login token, and the entry's type and title go in as the title and
                // text extras.
                Intent intent = new Intent(mContext, HtmlActivity.class);
                intent.putExtra("title", list.get(position).type);
                intent.putExtra("text", list.get(position).title);
                intent.putExtra("url", Constants.SHARE_IP + "/webApp/html/market_detail.html?id=" + list.get(position).id + "&token=" + LoginUtils.getToken(mContext));
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row can link up to three names; the tapped view's id picks index 0, 1 or 2
                // into the parallel lists n and g, and any other child id falls back to 0. Both
                // lists must hold at least count+1 entries.
                int count = 0;
                switch (view.getId()) {
                    case R.id.tv_name:
                        count = 0;
                        break;
                    case R.id.tv_name2:
                        count = 1;
                        break;
                    case R.id.tv_name3:
                        count = 2;
                        break;
                }
                Intent intent = new Intent(mContext, MedicineDetailActivity.class);
                intent.putExtra("name", list.get(position).n.get(count));
                intent.putExtra("namecode", list.get(position).g.get(count));
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the full-screen name popup. getPinyinList wires its letter list here, while the two
     * grids are filled later by showGridPinyin and showGridName.
     */
    private void initPopName() {
        View contentView = View.inflate(getContext(), R.layout.popwindow_name, null);
        grid_name = contentView.findViewById(R.id.grid_name);
        grid_pinyin = contentView.findViewById(R.id.grid_pinyin);
        lv_zimu = contentView.findViewById(R.id.lv_zimu);
        getPinyinList();
        popName = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside-touchable plus focusable lets a tap outside or the back key dismiss the popup,
        // which runs the dismiss listener below.
        popName.setOutsideTouchable(true);
        popName.setFocusable(true);
        popName.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On any dismiss, restores the up arrow and normal colour that onClick changed.
                // setBounds is needed because setCompoundDrawables uses the drawable's existing
                // bounds rather than its intrinsic size.
                Drawable drawable1 = getResources().getDrawable(R.drawable.arrow1_up);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tv_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.content_color));
                tv_name.setCompoundDrawables(null, null, drawable1, null);
            }
        });
    }

    private void initPopCity() {
        View contentView = View.inflate(getContext(), R.layout.popwindow_city, null);
        marketView = contentView.findViewById(R.id.market_view);
        marketView.setMarketSelectListener(new MarketView.OnMarketSelectListener() {
            @Override
            public void onSelect(String market1, int market_code) {
                tv_market.setText(market1 + "市场");
                market = String.valueOf(market_code + 100);
                popCity.dismiss();
                refreshData();
            }
        });
        popCity = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popCity.setOutsideTouchable(true);
        popCity.setFocusable(true);
        popCity.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable1 = getResources().getDrawable(R.drawable.arrow1_up);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tv_market.setTextColor(ContextCompat.getColor(getActivity(), R.color.content_color));
                tv_market.setCompoundDrawables(null, null, drawable1, null);
            }
        });
    }

    /**
     * Reloads the first page with all current filters, reading the token fresh on each call; every
     * filter change ends here.
     */
    private void refreshData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("gn", name);
        map.put("keyword", keyWord);
        map.put("t", market);
        presenter.refresh(map);
    }

    private void getPinyinList() {
        // Index 0 is the "all" entry; the other entries are letter groups sent as "g".
        final String[] s = new String[]{"全部", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                "W", "X", "Y", "Z"};
        // Position 1 highlights "A" at start, matching the "a" group requested in initData; the
        // empty type keeps the marker line on the selected row.
        final PinYinAdapter pinYinAdapter = new PinYinAdapter(s, 1, getActivity());
        lv_zimu.setAdapter(pinYinAdapter);
        lv_zimu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A letter moves the highlight and requests its group without closing the popup.
                // The "all" entry instead clears the name filter, resets the label and reloads at
                // once.
                if (i > 0) {
                    pinYinAdapter.onDataChange(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("clientType", "1");
                    map.put("g", s[i]);
                    map.put("t", "1");
                    presenter.loadPinyin(map);
                } else {
                    popName.dismiss();
                    name = "";
                    tv_name.setText("全部品种");
                    refreshData();
                }
            }
        });
    }

    /**
     * Both headers switch to the theme colour and a down arrow while their popup is open; the
     * popups' dismiss listeners undo this. Both popups anchor below the view_line view.
     */
    @Override
    public void onClick(View view) {
        Drawable drawable = getResources().getDrawable(R.drawable.arrow1_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switch (view.getId()) {
            case R.id.tv_name:
                tv_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTheme));
                tv_name.setCompoundDrawables(null, null, drawable, null);
                popName.showAsDropDown(findViewById(R.id.view_line), 0, 0);
                break;
            case R.id.iv_search:
                // The keyword is taken from the box only here; the keyboard is hidden after the
                // request is sent.
                keyWord = et_search.getText().toString();
                refreshData();
                hideKeyboard();
                break;
            case R.id.tv_market:
                tv_market.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTheme));
                tv_market.setCompoundDrawables(null, null, drawable, null);
                popCity.showAsDropDown(findViewById(R.id.view_line), 0, 0);
                break;
        }
    }

    /**
     * The parameter shadows the field, so this.list is the adapter's backing list. It is cleared
     * and refilled rather than reassigned.
     */
    @Override
    public void refreshList(List<RecommendBean> list) {
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(this.list);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshError() {
        // Passing null clears the rows so the error layout, set as the empty view, shows.
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_error);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void noData() {
        adapter.setNewData(null);
        adapter.setEmptyView(R.layout.recyclerview_nodata);
        mSwipeContainer.setRefreshing(false);
    }

    /**
     * Appends a page to the backing list; loadMoreComplete re-arms the adapter so further
     * scrolling requests the next page.
     */
    @Override
    public void loadMoreList(List<RecommendBean> list) {
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        adapter.loadMoreEnd();
    }

    /**
     * Fills the middle grid with the returned entries, highlighting the first, and at once asks
     * for the names of strings[0] with "t" "2". This relies on a non-empty array. Tapping entry i
     * rebuilds the adapter with i highlighted and requests that entry's names.
     */
    @Override
    public void showGridPinyin(final String[] strings) {
        PinYinAdapter adapter = new PinYinAdapter(strings, 0, getActivity(), "1");
        grid_pinyin.setAdapter(adapter);
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("g", strings[0]);
        map.put("t", "2");
        presenter.loadName(map);
        grid_pinyin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PinYinAdapter adapter = new PinYinAdapter(strings, i, getActivity(), "1");
                grid_pinyin.setAdapter(adapter);
                Map<String, String> map = new HashMap<>();
                map.put("clientType", "1");
                map.put("g", strings[i]);
                map.put("t", "2");
                presenter.loadName(map);
            }
        });
    }

    @Override
    public void showGridName(final String[] strings) {
        // 9999 only matches a row if the grid has more than 9999 entries, so normally no name is
        // highlighted.
        PinYinAdapter adapter = new PinYinAdapter(strings, 9999, getActivity(), "2");
        grid_name.setAdapter(adapter);
        grid_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a name makes it both the filter and the header label, reloads and closes
                // the popup.
                name = strings[i];
                tv_name.setText(name);
                refreshData();
                popName.dismiss();
            }
        });
    }

    /**
     * Pages by cursor: the id of the last loaded entry is sent as "minId", so the list must hold
     * at least one entry. This request sends the market under "market" and the fragment's type
     * under "t", unlike refreshData.
     */
    @Override
    public void onLoadMoreRequested() {
        String minId = list.get(list.size() - 1).id;
        Map<String, String> map2 = new HashMap<>();
        map2.put("clientType", "1");
        map2.put("gn", name);
        map2.put("market", market);
        map2.put("keyword", keyWord);
        map2.put("minId", minId);
        map2.put("t", type);
        presenter.loadMore(map2);
    }

    /**
     * Plain adapter used by the letter list and both grids. position marks the single highlighted
     * row, and type picks the style: "" keeps the marker line on the selected row, "1" hides it
     * with 15sp text, and "2" hides it with 14sp text.
     */
    public class PinYinAdapter extends BaseAdapter {
        private String[] s;
        private int position;
        private Context context;
        private String type = "";

        public PinYinAdapter(String[] strings, int position, Context context) {
            s = strings;
            this.position = position;
            this.context = context;
        }

        public PinYinAdapter(String[] strings, int position, Context context, String type) {
            s = strings;
            this.position = position;
            this.context = context;
            this.type = type;
        }

        /**
         * Moves the highlight without recreating the adapter, as the letter list does.
         */
        public void onDataChange(int i) {
            position = i;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return s.length;
        }

        @Override
        public Object getItem(int i) {
            return s[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled views carry their holder as a tag. Every styled property is therefore set
            // again below in both the selected and unselected branches, so stale styling never
            // carries over.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_pinyin, null);
                viewHolder.textView = view.findViewById(R.id.textview);
                viewHolder.line = view.findViewById(R.id.view_line);
                viewHolder.rl_item = view.findViewById(R.id.rl_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.textView.setText(s[i]);

            if (position == i) {
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.rl_item.setBackgroundResource(R.color.white);
                viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
            } else {
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.rl_item.setBackgroundResource(0);
                viewHolder.textView.setTextColor(ContextCompat.getColor(context, R.color.black_word));
            }

            // Runs after the selection styling, so for the grid types it overrides the marker
            // line's visibility.
            if (type.equals("1")) {
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.textView.setTextSize(15);
            } else if (type.equals("2")) {
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.textView.setTextSize(14);
            }
            return view;
        }

        public class ViewHolder {
            TextView textView;
            View line;
            LinearLayout rl_item;
        }
    }
}
