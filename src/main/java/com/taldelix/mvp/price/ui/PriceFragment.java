/*
 * Shows a filterable, paged list of market prices and drives it through PricePresenter, which
 * reports back through the PriceView methods here. Filter state lives in typePrice, searchText, gn
 * and the market chosen in marketView. getPrara folds these, with the login token, into the
 * request map used by every refresh and load-more. Two full-screen popups edit the filters: the
 * name popup drills from a letter list to a category grid to a name grid, each level loaded by the
 * presenter, and the city popup picks a market. Refresh callbacks replace the list, while
 * load-more callbacks append to it.
 */
package com.taldelix.mvp.price.ui;

import android.content.Context;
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
import com.taldelix.R;
import com.taldelix.adapter.recyclerview.MarketPriceAdapter;
import com.taldelix.base.BaseFragment;
import com.taldelix.mvp.price.PriceBean;
import com.taldelix.mvp.price.contract.PriceContract;
import com.taldelix.mvp.price.presenter.PricePresenter;
import com.taldelix.util.LoginUtils;
import com.taldelix.widget.marketView.MarketView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, PriceContract.PriceView {

    private TextView tv_name, tv_market, tv_all, tv_today;
    private EditText et_search;
    private ImageView iv_search;
    private GridView grid_name, grid_pinyin;
    private ListView lv_zimu;
    private PopupWindow popName, popCity;
    private MarketView marketView;
    private String typePrice = "1";// 1全部，2实时
    /**
     * Sent as keyword. It is cleared when a name or the "全部" letter is chosen, so a keyword and a
     * name filter are never sent together from those paths.
     */
    private String searchText = "";
    /**
     * Sent as gn, and empty means no name filter. The name grid sets it; the search button and the
     * "全部" letter clear it.
     */
    private String gn = "";

    private SwipeRefreshLayout mSwipeContainer;
    private RecyclerView mRecyclerView;
    private View layout_nodata, error_view;
    private PricePresenter presenter;
    /**
     * One list instance shared with adapterPrice. Refreshes clear and refill it and load-more
     * appends to it, so it is never reassigned after initData.
     */
    private List<PriceBean> listPrice;
    private MarketPriceAdapter adapterPrice;

    /**
     * The presenter is built here, before any view exists, so it is ready for the requests that
     * initView issues.
     */
    public PriceFragment() {
        presenter = new PricePresenter(this);
    }

    /**
     * Presets the keyword that the first refresh in initView sends.
     */
    public static PriceFragment getInstance(String searchText) {
        PriceFragment fragment = new PriceFragment();
        fragment.searchText = searchText;
        return fragment;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        tv_name = root.findViewById(R.id.tv_name);
        tv_market = root.findViewById(R.id.tv_market);
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        tv_all = root.findViewById(R.id.tv_all);
        tv_today = root.findViewById(R.id.tv_today);
        mSwipeContainer = root.findViewById(R.id.swipe_container);
        mRecyclerView = root.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both empty-state views are inflated once here. refreshNoData and refreshFail later swap
        // them in as the adapter's empty view.
        layout_nodata = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_nodata, (ViewGroup) mRecyclerView.getParent(), false);
        error_view = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_error, (ViewGroup) mRecyclerView.getParent(), false);
        initPopName();
        // initPopCity must run before initData. initData calls getPrara, which reads marketView,
        // and marketView is only assigned inside initPopCity.
        initPopCity();
        initData();
        iniListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.price_fragment;
    }


    private void initData() {
        listPrice = new ArrayList<>();
        adapterPrice = new MarketPriceAdapter(listPrice);
        // Attaches load-more paging to the recycler. The adapter calls onLoadMoreRequested when
        // the end of the list is reached.
        adapterPrice.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(adapterPrice);
        presenter.refreshList(getPrara());
    }

    /**
     * Builds a new map on each call from the current filter fields, so callers can add keys such
     * as minId without affecting later requests. The market code is sent as a decimal string.
     */
    private Map<String, String> getPrara() {
        Map<String, String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        map.put("type", typePrice);
        map.put("market", "" + marketView.getMarketCode());
        map.put("keyword", searchText);
        map.put("gn", gn);
        return map;
    }

    private void iniListener() {
        iv_search.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_market.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        mSwipeContainer.setColorSchemeResources(R.color.colorAccent);
        mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshList(getPrara());
            }
        });
    }

    public void notifyData(String text) {
        searchText = text;
        presenter.refreshList(getPrara());
    }

    /**
     * Builds the name popup. getPinyinList fills the letter list, and an initial loadPinyin
     * request with fixed keys fills the category grid through showGridPinyin.
     */
    private void initPopName() {

        View view = View.inflate(getContext(), R.layout.popwindow_name, null);
        grid_name = view.findViewById(R.id.grid_name);
        grid_pinyin = view.findViewById(R.id.grid_pinyin);
        lv_zimu = view.findViewById(R.id.lv_zimu);
        getPinyinList();
        popName = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popName.setOutsideTouchable(true);
        popName.setFocusable(true);


        // Puts back the up arrow and the plain text color that onClick applied to tv_name when the
        // popup opened, however the popup is closed.
        popName.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow1_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.content_color));
                tv_name.setCompoundDrawables(null, null, drawable, null);
            }
        });

        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("g", "a");
        map.put("t", "1");
        presenter.loadPinyin(map);
    }

    private void initPopCity() {
        View view = View.inflate(getContext(), R.layout.popwindow_city, null);
        marketView = view.findViewById(R.id.market_view);

        // Choosing a market relabels tv_market and refreshes with the new market code, which
        // getPrara reads back from marketView. Then the popup closes.
        marketView.setMarketSelectListener(new MarketView.OnMarketSelectListener() {
            @Override
            public void onSelect(String market, int market_code) {
                tv_market.setText(market + "市场");
                presenter.refreshList(getPrara());
                popCity.dismiss();
            }
        });
        popCity = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popCity.setOutsideTouchable(true);
        popCity.setFocusable(true);

        // Undoes the highlight that onClick gave tv_market when this popup opened.
        popCity.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow1_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_market.setTextColor(ContextCompat.getColor(getActivity(), R.color.content_color));
                tv_market.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    private void getPinyinList() {

        // popup左侧的list
        final String[] s = new String[]{"全部", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
        // Starts with index 1 selected, so the letter A is highlighted rather than the "全部" entry.
        final PinYinAdapter pinYinAdapter = new PinYinAdapter(s, 1, getActivity());
        lv_zimu.setAdapter(pinYinAdapter);
        lv_zimu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0, "全部", clears the keyword and name filters, resets the label, closes the
                // popup and refreshes. Any other index highlights that letter and requests its
                // categories; for example, tapping index 3 sends g = "C".
                if (position > 0) {
                    pinYinAdapter.onDataChange(position);

                    Map<String, String> map = new HashMap<>();
                    map.put("clientType", "1");
                    map.put("g", s[position]);
                    map.put("t", "1");
                    presenter.loadPinyin(map);
                } else {
                    popName.dismiss();
                    searchText = "";
                    gn = "";
                    et_search.setText(searchText);
                    tv_name.setText("全部品种");
                    presenter.refreshList(getPrara());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The down arrow is prepared on every click, but only the two popup-opening branches use
        // it.
        Drawable drawable1 = getResources().getDrawable(R.drawable.arrow1_down);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        switch (v.getId()) {
            case R.id.tv_name:
                tv_name.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTheme));
                tv_name.setCompoundDrawables(null, null, drawable1, null);
                // Both popups drop down from the same view_line anchor.
                popName.showAsDropDown(findViewById(R.id.view_line), 0, 0);
                break;
            case R.id.tv_all:
                priceTypeAll();
                presenter.refreshList(getPrara());
                break;
            // A keyword search resets the name filter and its label, so the request carries the
            // typed keyword without a name filter.
            case R.id.iv_search:
                gn = "";
                tv_name.setText("全部品种");
                searchText = et_search.getText().toString();
                presenter.refreshList(getPrara());
                hideKeyboard();
                break;
            case R.id.tv_market:
                tv_market.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTheme));
                tv_market.setCompoundDrawables(null, null, drawable1, null);
                popCity.showAsDropDown(findViewById(R.id.view_line), 0, 0);
                break;
            case R.id.tv_today:
                // Mirror of priceTypeAll: sets type "2" and moves the highlight to tv_today before
                // refreshing.
                typePrice = "2";
                tv_all.setBackgroundResource(0);
                tv_today.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTheme));
                tv_all.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_word));
                tv_today.setBackgroundResource(R.color.white);
                presenter.refreshList(getPrara());
                break;
            default:
                break;
        }
    }

    /**
     * Sets type "1" and highlights tv_all without refreshing. The caller refreshes afterwards.
     */
    private void priceTypeAll() {
        typePrice = "1";
        tv_all.setBackgroundResource(R.color.white);
        tv_today.setBackgroundResource(0);
        tv_today.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_word));
        tv_all.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorTheme));
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging works by cursor: minId is the id of the last loaded item, and the other filters
        // match the current ones. For example, with 20 items loaded it is listPrice.get(19).id.
        Map<String, String> map = getPrara();
        int num = 0;
        if (listPrice.size() > 0) {
            num = listPrice.size() - 1;
        }
        String host_id = listPrice.get(num).id;
        map.put("minId", host_id);
        presenter.loadMoreList(map);
    }

    @Override
    public void showGridPinyin(final String[] strings) {
        // The category grid opens with entry 0 selected. Its names are requested at once, so the
        // name grid always matches the current letter.
        final PinYinAdapter pinYinAdapterName = new PinYinAdapter(strings, 0, getActivity(), "1");
        grid_pinyin.setAdapter(pinYinAdapterName);
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("g", strings[0]);
        map.put("t", "2");
        presenter.loadName(map);
        grid_pinyin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // To change the selection, a new adapter is built with the tapped position instead
                // of updating the old one. Then the names for that category are requested.
                PinYinAdapter pinYinAdapter = new PinYinAdapter(strings, position, getActivity(), "1");
                grid_pinyin.setAdapter(pinYinAdapter);
                Map<String, String> map = new HashMap<>();
                map.put("clientType", "1");
                map.put("g", strings[position]);
                map.put("t", "2");
                presenter.loadName(map);
            }
        });
    }

    /**
     * 展示名字
     */
    @Override
    public void showGridName(final String[] strings) {
        // A selected position of 9999 matches no cell in any list shorter than 10000 entries, so
        // no name starts highlighted.
        final PinYinAdapter pinYinAdapter = new PinYinAdapter(strings, 9999, getActivity(), "2");
        grid_name.setAdapter(pinYinAdapter);
        grid_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a name clears the keyword before refreshing, so the request filters by
                // name, market and type only.
                gn = strings[position];
                tv_name.setText(strings[position]);
                searchText = "";
                et_search.setText(searchText);
                presenter.refreshList(getPrara());
                popName.dismiss();
            }
        });
    }

    @Override
    public void refreshSuccess(List<PriceBean> list) {
        // Refills the same list the adapter already holds, then stops the swipe spinner.
        listPrice.clear();
        listPrice.addAll(list);
        adapterPrice.setNewData(listPrice);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshFail() {
        // Emptying the data lets the adapter show the error view. refreshNoData below does the
        // same with the no-data view.
        adapterPrice.setNewData(null);
        adapterPrice.setEmptyView(error_view);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void refreshNoData() {
        adapterPrice.setNewData(null);
        adapterPrice.setEmptyView(layout_nodata);
        mSwipeContainer.setRefreshing(false);
    }

    @Override
    public void loadMoreSuccess(List<PriceBean> list) {
        // Appends to the shared list, then marks the load-more step complete so the adapter can
        // ask for the next page.
        listPrice.addAll(list);
        adapterPrice.notifyDataSetChanged();
        adapterPrice.loadMoreComplete();
    }

    @Override
    public void loadMoreFail() {
        adapterPrice.loadMoreFail();
    }

    @Override
    public void loadMoreEnd() {
        adapterPrice.loadMoreEnd();
    }

    /**
     * PopupWindow pinyin 适配器
     */
    public class PinYinAdapter extends BaseAdapter {

        private String[] s;
        private Context context;
        private int position;// 选中的那个position
        /**
         * Empty for the letter list. "1" (category grid) and "2" (name grid) hide the selection
         * line and set text size to 15 and 14 sp.
         */
        private String type = "";

        public PinYinAdapter(String[] ss, int position, Context c) {
            super();
            this.s = ss;
            this.position = position;
            this.context = c;
        }

        public PinYinAdapter(String[] ss, int position, Context c, String type) {
            super();
            this.s = ss;
            this.position = position;
            this.context = c;
            this.type = type;
        }

        /**
         * Moves the highlight to another row and redraws the list.
         */
        public void onDataChange(int postion) {
            this.position = postion;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return s.length;
        }

        @Override
        public Object getItem(int position) {
            return s[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int p, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_pinyin, null);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.textview);
                holder.line = convertView.findViewById(R.id.view_line);
                holder.rl_item = convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(s[p]);
            // 先设置默认字体颜色
            if (position == p) {
                holder.line.setVisibility(View.VISIBLE);
                holder.rl_item.setBackgroundResource(R.color.white);
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
            } else {
                holder.line.setVisibility(View.GONE);
                holder.rl_item.setBackgroundResource(0);
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black_word));
            }
            // This runs after the selection styling, so in both grids the line is hidden even on
            // the selected cell.
            if (type.equals("1")) {// 类别
                holder.line.setVisibility(View.GONE);
                holder.textView.setTextSize(15);
            } else if (type.equals("2")) {// 品种
                holder.line.setVisibility(View.GONE);
                holder.textView.setTextSize(14);
            }
            return convertView;
        }

        public class ViewHolder {
            TextView textView;
            View line;
            LinearLayout rl_item;
        }

    }

}
