/*
 * Home-page fragment that finds its views the first time it becomes visible, asks the presenter to
 * load its content, and draws what the presenter sends back through the view callbacks (progress
 * dialog, banner, notice marquee, recommendation list). A buy/sell toggle replaces the grid menu's
 * adapter and sets the shared isBuy flag, which the grid click handler reads to turn a position
 * into a destination. The recommendation click handler reads listRecommend, which only
 * showRecommendList sets. onFirstUserVisible must look up every view before initData and
 * initListener run, because both use those fields; onUserVisible asks for the recommendations
 * again with the same parameter.
 */
package com.taldelix.mvp.home.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oushangfeng.marqueelayout.MarqueeLayout;
import com.oushangfeng.marqueelayout.MarqueeLayoutAdapter;
import com.oushangfeng.marqueelayout.OnItemClickListener;
import com.stx.xhb.xbanner.XBanner;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.activity.SearchActivity;
import com.taldelix.activity.find.MarketActivity;
import com.taldelix.base.LazyFragment;
import com.taldelix.bean.BannerBean;
import com.taldelix.mvp.business.ui.HomeBusinessActivity;
import com.taldelix.mvp.demand.ui.BuyReleaseActivity;
import com.taldelix.mvp.demand.ui.DemandListActivity;
import com.taldelix.mvp.home.HomeMenuAdapter;
import com.taldelix.mvp.home.NoticeBean;
import com.taldelix.mvp.home.RecommendAdapter;
import com.taldelix.mvp.home.RecommendBean;
import com.taldelix.mvp.home.contract.HomePageContract;
import com.taldelix.mvp.home.presenter.HomePagePresenter;
import com.taldelix.mvp.market.ui.MarketNewsActivity;
import com.taldelix.mvp.myorders.ui.OrderDemandActivity;
import com.taldelix.mvp.myorders.ui.OrderSupplyActivity;
import com.taldelix.mvp.price.ui.PriceActivity;
import com.taldelix.mvp.setting.MessageListActivity;
import com.taldelix.mvp.supply.ui.OriginSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SellReleaseActivity;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SupplyListActivity;
import com.taldelix.util.LoginUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：首页
 */
public class FragmentHomePage extends LazyFragment implements HomePageContract.HomePageView, View.OnClickListener{

    /**
     * Holds the dialog from the latest showProgress call and stays null until the first one; each
     * call makes a new Dialog, so hideProgress dismisses only the most recent.
     */
    public Dialog dialogLoading;
    private LinearLayout ll_message;
    private ImageView iv_search;
    private LinearLayout ll_market;
    private LinearLayout ll_price;
    private LinearLayout ll_business;
    private LinearLayout ll_all;
    private ListView lv_recommend;
    private GridView grid_menu;
    private TextView tv_buy, tv_sell;
    private View view_buy, view_sell;
    private XBanner xbanner;
    /**
     * Built when the fragment is constructed, with this fragment as its view, so the presenter's
     * results come back through the show* and progress methods below.
     */
    private HomePagePresenter homePagePresenter = new HomePagePresenter(this);
    /**
     * Null until showRecommendList runs; the list's click handler indexes it by row position,
     * which lines up because the adapter is built from this same list.
     */
    private List<RecommendBean> listRecommend;
    /**
     * True while the buy menu is shown and false for the sell menu; only buyMenu and sellMenu
     * change it, and the grid click handler reads it to decide which table of positions applies.
     */
    Boolean isBuy = true;

    @Override
    protected void onFirstUserVisible() {
        ll_message = findViewById(R.id.ll_message);
        iv_search = findViewById(R.id.iv_search);
        ll_market = findViewById(R.id.ll_market);
        ll_price = findViewById(R.id.ll_price);
        ll_business = findViewById(R.id.ll_business);
        ll_all = findViewById(R.id.ll_all);
        view_buy = findViewById(R.id.view_buy);
        view_sell = findViewById(R.id.view_sell);
        tv_buy = findViewById(R.id.tv_buy);
        tv_sell = findViewById(R.id.tv_sell);
        lv_recommend = findViewById(R.id.lv_recommend);
        xbanner = findViewById(R.id.xbanner);
        grid_menu = findViewById(R.id.grid_menu);
        // Runs after every findViewById above, because initData calls buyMenu, which styles
        // tv_buy, tv_sell and the underline views, and initListener attaches listeners to them.
        initData();
        initListener();
    }

    @Override
    protected void onUserVisible() {
        // Same request parameter as initData, so coming back to the page reloads the
        // recommendation list in the same form.
        Map<String, String> param = new HashMap<>();
        param.put("clientType", "1");
        homePagePresenter.refreshRecommend(param);
    }

    @Override
    public void onUserInvisible() {}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    private void initData() {
        // Passes the context to the presenter's loadAll, then asks for recommendations separately
        // with the clientType parameter.
        homePagePresenter.loadAll(mContext);
        Map<String, String> param = new HashMap<>();
        param.put("clientType", "1");
        homePagePresenter.refreshRecommend(param);
        // Starts in buy mode so isBuy and the grid adapter agree before any grid click can arrive.
        buyMenu();
    }

    private void initListener() {
        ll_message.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_business.setOnClickListener(this);
        ll_price.setOnClickListener(this);
        ll_market.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
        tv_sell.setOnClickListener(this);
        lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // A row whose type is "供应" opens the spot-supply detail and any other type opens
                // the origin-supply detail; both get the row's id, and its goods_name as title.
                if (listRecommend.get(i).type.equals("供应")) {
                    intent.setClass(mContext, SpotSupplyDetailActivity.class);
                } else {
                    intent.setClass(mContext, OriginSupplyDetailActivity.class);
                }
                intent.putExtra("id", listRecommend.get(i).id);
                intent.putExtra("title", listRecommend.get(i).goods_name);
                startActivity(intent);
            }
        });
        grid_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // In buy mode the positions follow buyMenu's texts array: 0 供应信息 and 1 产地直销 open
                // SupplyListActivity with different titles, 2 发布采购 opens BuyReleaseActivity and 3
                // 采购管理 opens OrderDemandActivity.
                if(isBuy){
                    switch (i) {
                        case 3:
                            // Three-way login check: a user who is not logged in goes to login,
                            // one logged in through WeChat goes to binding, and only the rest
                            // reach the page; for example a WeChat user tapping position 3 sees
                            // binding, not the order list.
                            if(!LoginUtils.isLogin(mContext)){
                                LoginUtils.goLogin(mContext);
                            } else if(LoginUtils.isWechatLogin(mContext)) {
                                LoginUtils.goBind(mContext);
                            } else {
                                intent.setClass(mContext, OrderDemandActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case 2:
                            if(!LoginUtils.isLogin(mContext)){
                                LoginUtils.goLogin(mContext);
                            } else if(LoginUtils.isWechatLogin(mContext)){
                                LoginUtils.goBind(mContext);
                            } else {
                                intent.setClass(mContext, BuyReleaseActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case 1:
                            intent.setClass(mContext, SupplyListActivity.class);
                            // Passes the current measured height of head_view as the "h" extra,
                            // with an empty "name".
                            intent.putExtra("h", findViewById(R.id.head_view).getHeight());
                            intent.putExtra("title", "产地直销");
                            intent.putExtra("name", "");
                            startActivity(intent);
                            break;
                        case 0:
                            intent.setClass(mContext, SupplyListActivity.class);
                            intent.putExtra("h", findViewById(R.id.head_view).getHeight());
                            intent.putExtra("title", "供应信息");
                            intent.putExtra("name", "");
                            startActivity(intent);
                            break;
                    }
                } else {
                    // In sell mode the positions follow sellMenu's texts array: 0 采购信息 opens
                    // DemandListActivity without login, 1 发布供应 and 2 供应管理 require the same login
                    // chain and open SellReleaseActivity and OrderSupplyActivity.
                    switch (i) {
                        case 2:
                            if(!LoginUtils.isLogin(mContext)){
                                LoginUtils.goLogin(mContext);
                            } else if(LoginUtils.isWechatLogin(mContext)){
                                LoginUtils.goBind(mContext);
                            } else {
                                intent.setClass(mContext, OrderSupplyActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case 1:
                            if(!LoginUtils.isLogin(mContext)){
                                LoginUtils.goLogin(mContext);
                            } else if(LoginUtils.isWechatLogin(mContext)){
                                LoginUtils.goBind(mContext);
                            } else {
                                intent.setClass(mContext, SellReleaseActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case 0:
                            intent.setClass(mContext, DemandListActivity.class);
                            intent.putExtra("h", findViewById(R.id.head_view).getHeight());
                            intent.putExtra("name", "");
                            startActivity(intent);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sets the ListView's layout height to its summed row heights plus the dividers between rows,
     * so all rows are laid out at once; for example three rows of 120px with 2px dividers give 360
     * + 2 × 2 = 364.
     */
    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
                // A null convertView makes the adapter build a fresh row each time, which is
                // measured without being attached.
                View listItem = listAdapter.getView(i, null, listView);
                // A MeasureSpec value of 0 means UNSPECIFIED with size 0, so each row reports the
                // height it wants rather than one limited by the list.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void showProgress() {
        // Each call creates a new dialog from the loading layout; touching outside does not close
        // it, so it stays up until hideProgress.
        dialogLoading = new Dialog(mContext, R.style.loading_dialog);
        dialogLoading.setContentView(R.layout.dialog_loding);
        dialogLoading.setCanceledOnTouchOutside(false);
        dialogLoading.show();
    }

    @Override
    public void hideProgress() {
        // Guards against hideProgress arriving before any showProgress has created a dialog.
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    @Override
    public void showBanner(final List<BannerBean> listBanner) {
        xbanner.setData(listBanner, null);
        xbanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, View view, int position) {
                // Each page's image URL is Constants.IMG_IP followed by the banner's img_url,
                // loaded by Glide into the page view, which is cast to ImageView.
                Glide.with(getActivity())
                        .load(Constants.IMG_IP + listBanner.get(position).img_url)
                        .into((ImageView)view);
            }
        });
        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // An empty link_url makes the banner click do nothing; otherwise HtmlActivity
                // opens with the link as "url" and the banner title as both "title" and "text".
                if (!listBanner.get(position).link_url.equals("")) {
                    Intent intent = new Intent(getActivity(), HtmlActivity.class);
                    intent.putExtra("url", listBanner.get(position).link_url);
                    intent.putExtra("title", listBanner.get(position).title);
                    intent.putExtra("text", listBanner.get(position).title);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void showNotice(final List<NoticeBean> listNotice, String num) {
        ImageView iv_news = findViewById(R.id.iv_news);
        // num must be a decimal integer string, because Integer.parseInt throws on anything else;
        // a count above zero shows the icon with the new-message mark, while zero or less shows
        // the plain one.
        if(Integer.parseInt(num) > 0){
            iv_news.setImageResource(R.drawable.nav_news_have);
        } else {
            iv_news.setImageResource(R.drawable.nav_news);
        }

        MarqueeLayout mMarqueeLayout = findViewById(R.id.marquee_layout);
        MarqueeLayoutAdapter<NoticeBean> mSrcAdapter = new MarqueeLayoutAdapter<NoticeBean>(listNotice) {
            @Override
            public int getItemLayoutId() {
                return R.layout.item_marquee;
            }

            @Override
            public void initView(View view, int position, NoticeBean item) {
                TextView textView = view.findViewById(R.id.textview);
                TextView tv_more = view.findViewById(R.id.tv_more);
                textView.setText(item.content);
                // The "more" label shows only when access_android is non-empty, which matches the
                // click handler, since only those notices navigate.
                if (item.access_android.equals("")) {
                    tv_more.setVisibility(View.GONE);
                } else {
                    tv_more.setVisibility(View.VISIBLE);
                }
            }
        };
        mSrcAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!listNotice.get(position).access_android.equals("")) {
                    try {
                        // access_android is used as a fully qualified class name resolved by
                        // reflection; the extra's key is the notice's addroid_id and its value is
                        // tid.
                        Class activity = Class.forName(listNotice.get(position).access_android);
                        Intent intent = new Intent();
                        intent.putExtra(listNotice.get(position).addroid_id, listNotice.get(position).tid);
                        intent.setClass(mContext, activity);
                        startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        // If the class cannot be found, the stack trace is printed and nothing
                        // opens.
                        e.printStackTrace();
                    }
                }
            }
        });
        mMarqueeLayout.setAdapter(mSrcAdapter);
        // The marquee starts scrolling only after its adapter is set.
        mMarqueeLayout.start();
    }

    @Override
    public void showRecommendList(List<RecommendBean> list) {
        // The list is stored before the adapter is set so that the row click handler and the
        // adapter index the same list.
        this.listRecommend = list;
        RecommendAdapter adapter = new RecommendAdapter(list, mContext);
        lv_recommend.setAdapter(adapter);
        // Resizing has to follow setAdapter, because setListViewHeight measures the adapter's rows
        // and does nothing when there is no adapter.
        setListViewHeight(lv_recommend);
    }

    /**
     * Highlights the buy tab, shows its underline and hides the sell one, then builds a four-item
     * grid; the order of texts and images fixes the positions that the buy branch of the grid
     * handler expects.
     */
    private void buyMenu() {
        isBuy = true;
        tv_buy.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
        tv_sell.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
        view_buy.setVisibility(View.VISIBLE);
        view_sell.setVisibility(View.GONE);
        String[] texts = {"供应信息", "产地直销", "发布采购", "采购管理"};
        int[] images = {R.drawable.spot_supply, R.drawable.origin_direct_marketing, R.drawable.release_purchasing, R.drawable.purchasing_management};
        HomeMenuAdapter homeMenuAdapter = new HomeMenuAdapter(texts, images, getActivity());
        grid_menu.setAdapter(homeMenuAdapter);
    }

    /**
     * Mirror of buyMenu for the sell tab, with three items whose order matches the sell branch of
     * the grid handler.
     */
    private void sellMenu() {
        isBuy = false;
        tv_buy.setTextColor(ContextCompat.getColor(mContext, R.color.black_word));
        tv_sell.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
        view_buy.setVisibility(View.GONE);
        view_sell.setVisibility(View.VISIBLE);
        String[] texts = {"采购信息", "发布供应", "供应管理"};
        int[] images = {R.drawable.purchasing_information, R.drawable.publish_supply, R.drawable.supply_management};
        HomeMenuAdapter homeMenuAdapter = new HomeMenuAdapter(texts, images, getActivity());
        grid_menu.setAdapter(homeMenuAdapter);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.ll_message:
                // Messages use the same chain as the grid: not logged in leads to login, WeChat
                // login leads to binding, and any other login opens the message list.
                if(!LoginUtils.isLogin(mContext)){
                    LoginUtils.goLogin(mContext);
                }else if(LoginUtils.isWechatLogin(mContext)){
                    LoginUtils.goBind(mContext);
                }else{
                    intent.setClass(mContext, MessageListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_search:
                intent.setClass(mContext, SearchActivity.class);
                startActivity(intent);
                break;
            // The tabs only rebuild the grid and switch isBuy; they start no activity, so the
            // Intent made above goes unused for them.
            case R.id.tv_buy:
                buyMenu();
                break;
            case R.id.tv_sell:
                sellMenu();
                break;
            case R.id.ll_market:
                intent.setClass(mContext, MarketNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_price:
                intent.setClass(mContext, PriceActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_business:
                intent.setClass(mContext, HomeBusinessActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_all:
                intent.setClass(mContext, MarketActivity.class);
                startActivity(intent);
                break;
        }
    }
}
