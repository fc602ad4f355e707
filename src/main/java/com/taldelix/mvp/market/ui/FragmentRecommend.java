/*
 * Shows a market recommendation list under a swipeable banner header and opens detail screens when
 * entries are tapped. initView sets up the RecyclerView and the loading and error placeholder
 * views, then initData builds the adapter with the banner header and asks the presenter for both
 * the list and the banner. The presenter answers through the RecommendView callbacks: refreshList
 * replaces the shared list, and the other callbacks swap the adapter's empty view. Click listeners
 * read entries from that same list by position, so it must match what the adapter displays.
 */
package com.taldelix.mvp.market.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.stx.xhb.xbanner.XBanner;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.base.BaseFragment;
import com.taldelix.bean.BannerBean;
import com.taldelix.mvp.market.MarketCommonAdapter;
import com.taldelix.mvp.market.RecommendBean;
import com.taldelix.mvp.market.contract.RecommendContract;
import com.taldelix.mvp.market.presenter.RecommendPresenter;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.util.Divider;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentRecommend extends BaseFragment implements RecommendContract.RecommendView{

    /**
     * Built with this fragment as its view, so presenter results come back through the
     * RecommendView methods below.
     */
    public RecommendPresenter presenter = new RecommendPresenter(this);
    private RecyclerView recyclerView;
    private List<RecommendBean> list;
    private MarketCommonAdapter adapter;
    private View loadingView ;
    private View errorView;
    private   XBanner xBanner ;
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new Divider(UIUtils.dp2px(getActivity(),1),Color.parseColor("#f3f3f3"),false, UIUtils.dp2px(getActivity(),0),0,0,0));
        // Inflated against the RecyclerView's parent so their layout params resolve, but not
        // attached there; the adapter later shows them as its empty view.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_view, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_error, (ViewGroup) recyclerView.getParent(), false);


        // initData must run before initListener, because the listeners are set on the adapter that
        // initData creates.
        initData();
        initListener();
    }




    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_selected;
    }





    private void initData() {
        list = new ArrayList<>();
        adapter = new MarketCommonAdapter(list);
        // Binding first lets the adapter inflate the layout-id empty view used in noData against
        // this RecyclerView.
        adapter.bindToRecyclerView(recyclerView);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.header_banner, null);
        xBanner = inflate.findViewById(R.id.xbanner);
        adapter.addHeaderView(inflate);
        recyclerView.setAdapter(adapter);


        // Both requests carry the login token and client type "1"; the banner request also passes
        // type "3".
        Map<String,String> map = new HashMap<>();
        map.put("token", LoginUtils.getToken(mContext));
        map.put("clientType", "1");
        presenter.refresh(map);

        Map<String,String> banner = new HashMap<>();
        banner.put("token", LoginUtils.getToken(mContext));
        banner.put("clientType", "1");
        banner.put("type", "3");
        presenter.loadBanner(banner);

    }



    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(mContext, HtmlActivity.class);
                // The entry's type becomes the page title and its title the text; the URL adds the
                // entry id and the current login token to the market detail page.
                intent.putExtra("title",list.get(position).type);
                intent.putExtra("text",list.get(position).title);
                intent.putExtra("url", Constants.SHARE_IP+"/webApp/html/market_detail.html?id=" + list.get(position).id+"&token=" + LoginUtils.getToken(mContext));
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The three name views map to indexes 0, 1 and 2 of the entry's n and g lists; any
                // other child view id falls back to index 0.
                int no = 0;
                switch (view.getId()){
                    case R.id.tv_name:
                        no=0;
                        break;
                    case R.id.tv_name2:
                        no=1;
                        break;
                    case R.id.tv_name3:
                        no=2;
                        break;
                }
                Intent intent = new Intent(mContext, MedicineDetailActivity.class);
                // The same index picks the name from n and the code from g, so both lists need at
                // least no+1 elements.
                intent.putExtra("name",list.get(position).n.get(no));
                intent.putExtra("namecode",list.get(position).g.get(no));
                startActivity(intent);
            }
        });
    }

    @Override
    public void refreshList(List<RecommendBean> list) {
        // The list is refilled in place rather than replaced, because the adapter and both click
        // listeners hold this same instance.
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(this.list);
    }

    @Override
    public void refreshError() {
        // Error, no-data and loading states each work by replacing the adapter's empty view, which
        // appears while the data list is empty.
        adapter.setEmptyView(errorView);
    }

    @Override
    public void noData() {
        adapter.setEmptyView(R.layout.recyclerview_nodata);
    }

    @Override
    public void showLodingView() {
        adapter.setEmptyView(loadingView);
    }

    @Override
    public void loadBanner(final List<BannerBean> list) {


        // The final list parameter is captured by both banner listeners, so image loading and
        // clicks use the entries from this call.
        xBanner.setData(list,null);
        xBanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, View view, int position) {
                // Each banner image URL is Constants.IMG_IP followed by the entry's img_url.
                Glide.with(getActivity())
                        .load(Constants.IMG_IP +list.get(position).img_url)
                        .into((ImageView) view);
            }
        });
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // Banners with an empty link_url ignore taps; the others open the link in
                // HtmlActivity, with the banner title as both title and text.
                if (!list.get(position).link_url.equals("")){
                    Intent intent = new Intent(getActivity(), HtmlActivity.class);
                    intent.putExtra("url",list.get(position).link_url);
                    intent.putExtra("title",list.get(position).title);
                    intent.putExtra("text",list.get(position).title);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

}
