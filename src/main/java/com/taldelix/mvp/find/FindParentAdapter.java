/*
 * Binds an outer list whose items are maps, each holding a section key and a list of beans, and
 * turns each item into a section with a header image and a nested vertical RecyclerView. convert
 * reads the map's key, picks the header drawable and the child adapter for that key, and wires the
 * child's click listener to start a detail activity with the clicked bean's id, or for markets and
 * regimens an HtmlActivity with a built URL. The list is captured by the click handlers, which
 * fetch the clicked bean by position and cast it to the bean type the key implies.
 */
package com.taldelix.mvp.find;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.activity.TestDetailActivity;
import com.taldelix.activity.find.DeliveryDetailActivity;
import com.taldelix.activity.find.MarketDetailActivity;
import com.taldelix.activity.find.StoreDetailActivity;
import com.taldelix.mvp.demand.ui.DemandNormalDetailActivity;
import com.taldelix.mvp.medicine.ui.MedicineDetailActivity;
import com.taldelix.mvp.supply.ui.OriginSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.util.LoginUtils;

import java.util.List;
import java.util.Map;

/**
 * Uses raw List values, so the compiler does not check that a section's list holds the bean type
 * its key implies; the casts in the click handlers do that at run time.
 */
public class FindParentAdapter extends BaseQuickAdapter<Map<String, List>, BaseViewHolder> {

    public FindParentAdapter(List<Map<String, List>> data) {
        // Every section is inflated from item_find_parent, where convert looks up tv_more,
        // reycler_child and iv_head.
        super(R.layout.item_find_parent, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, List> item) {
        // Registers tv_more for child clicks, so its taps reach any OnItemChildClickListener set
        // on this adapter, together with the section's position.
        helper.addOnClickListener(R.id.tv_more);
        RecyclerView rv = helper.getView(R.id.reycler_child);
        // A fresh LinearLayoutManager is set on every bind, replacing the one a recycled holder
        // may carry.
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        // 子列表不获取焦点
        rv.setFocusableInTouchMode(false);
        rv.setFocusable(false);
        rv.requestFocus();
        // Only the first key that the map's keySet yields is used; any other keys are ignored, and
        // an empty map makes toArray()[0] throw ArrayIndexOutOfBoundsException.
        String key = item.keySet().toArray()[0].toString();                      //获取key
        // Declared final so the anonymous click listeners below can read it; they index it by the
        // clicked position.
        final List list = item.get(key);
        // Each case sets the header image, builds the child adapter for the key and attaches it; a
        // key matching no case sets neither.
        switch (key) {
            case "supplys":
                helper.setImageResource(R.id.iv_head, R.drawable.wntj_gongying);
                FindSupplyAdapter adapterSupply = new FindSupplyAdapter(list);
                adapterSupply.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SpotSupplyDetailActivity.class);
                        // Example: tapping the third row gives position 2, so list.get(2) is cast
                        // to FindSupplyBean and its id goes into the "id" extra for
                        // SpotSupplyDetailActivity; a list holding another type throws
                        // ClassCastException here.
                        FindSupplyBean item = (FindSupplyBean) list.get(position);
                        intent.putExtra("id", item.id);
                        mContext.startActivity(intent);
                    }
                });
                rv.setAdapter(adapterSupply);
                break;

            case "demands":
                helper.setImageResource(R.id.iv_head, R.drawable.wntj_caigou);
                FindDemandAdapter adapterDemand = new FindDemandAdapter(list);
                adapterDemand.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, DemandNormalDetailActivity.class);
                        FindDemandBean item = (FindDemandBean) list.get(position);
                        intent.putExtra("id", item.id);
                        mContext.startActivity(intent);
                    }
                });
                rv.setAdapter(adapterDemand);
                break;

            case "directs":
                helper.setImageResource(R.id.iv_head, R.drawable.wntj_zhixiao);
                FindOriginAdapter adapterOrigin = new FindOriginAdapter(list);
                adapterOrigin.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, OriginSupplyDetailActivity.class);
                        FindOriginBean item = (FindOriginBean) list.get(position);
                        intent.putExtra("id", item.id);
                        mContext.startActivity(intent);
                    }
                });
                rv.setAdapter(adapterOrigin);
                break;

            case "markets":
                helper.setImageResource(R.id.iv_head, R.drawable.wntj_hangqing);
                FindMarketAdapter adapterMarket = new FindMarketAdapter(list);
                // Child-view taps on a market row are handled apart from whole-row taps below:
                // tv_name, tv_name2 and tv_name3 pick entry 0, 1 or 2 of the bean's g and n.
                adapterMarket.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, MedicineDetailActivity.class);
                        FindMarketBean item = (FindMarketBean) list.get(position);
                        // Example: a tap on tv_name2 in the row at position 4 reads list.get(4)
                        // and puts g.get(1) as namecode and n.get(1) as name.
                        switch (view.getId()) {
                            case R.id.tv_name:
                                intent.putExtra("namecode", item.g.get(0));
                                intent.putExtra("name", item.n.get(0));
                                break;
                            case R.id.tv_name2:
                                intent.putExtra("namecode", item.g.get(1));
                                intent.putExtra("name", item.n.get(1));
                                break;
                            case R.id.tv_name3:
                                intent.putExtra("namecode", item.g.get(2));
                                intent.putExtra("name", item.n.get(2));
                                break;
                        }
                        // Runs for every child click; a child id other than the three names starts
                        // MedicineDetailActivity with neither extra set.
                        mContext.startActivity(intent);
                    }
                });
                // A tap elsewhere on a market row opens a web page in HtmlActivity rather than the
                // medicine detail screen.
                adapterMarket.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, HtmlActivity.class);
                        FindMarketBean item = (FindMarketBean) list.get(position);
                        // The URL is SHARE_IP, the market_detail.html path, the bean id as the id
                        // parameter and the current login token from LoginUtils, joined as plain
                        // strings.
                        String url = Constants.SHARE_IP + "/webApp/html/market_detail.html?id="
                                + item.id + "&token=" + LoginUtils.getToken(mContext);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "行情");
                        intent.putExtra("text", item.title);
                        mContext.startActivity(intent);
                    }
                });
                rv.setAdapter(adapterMarket);
                break;

            case "regimens":
                helper.setImageResource(R.id.iv_head, R.drawable.wntj_yangsheng);
                FindHerbalAdapter adapterHerbal = new FindHerbalAdapter(list);
                adapterHerbal.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, HtmlActivity.class);
                        FindHerbalBean item = (FindHerbalBean) list.get(position);
                        // Unlike markets, the id is appended straight onto HERBAL_IP with no path
                        // or ?id= added, so the URL relies on that prefix ending where an id can
                        // follow; the token is then joined with &token=.
                        String url = Constants.HERBAL_IP + item.id + "&token=" + LoginUtils.getToken(mContext);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "养生");
                        intent.putExtra("text", item.title);
                        mContext.startActivity(intent);
                    }
                });
                rv.setAdapter(adapterHerbal);
                break;

            case "topics":
                helper.setImageResource(R.id.iv_head, R.drawable.wntj_liaoyao);
                // Topics reuse the herbal adapter and bean, so this list must hold FindHerbalBean
                // items, yet a tap opens MarketDetailActivity with the id rather than a web page.
                FindHerbalAdapter adapterTopic = new FindHerbalAdapter(list);
                adapterTopic.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, MarketDetailActivity.class);
                        FindHerbalBean item = (FindHerbalBean) list.get(position);
                        intent.putExtra("id", item.id);
                        mContext.startActivity(intent);
                    }
                });
                rv.setAdapter(adapterTopic);
                break;

            // Stores, logistics and checks follow the supplys pattern: the bean id goes into the
            // "id" extra for StoreDetailActivity, DeliveryDetailActivity or TestDetailActivity.
            case "stores":
                helper.setImageResource(R.id.iv_head, R.drawable.wntj_cangcu);
                FindStoreAdapter adapterStore = new FindStoreAdapter(list);
                adapterStore.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, StoreDetailActivity.class);
                        FindStoreBean item = (FindStoreBean) list.get(position);
                        intent.putExtra("id", item.id);
                        mContext.startActivity(intent);
                    }
                });
                rv.setAdapter(adapterStore);
                break;

            case "logistics":
                helper.setImageResource(R.id.iv_head, R.drawable.wntj_wuliu);
                FindDeliveryAdapter adapterDelivery = new FindDeliveryAdapter(list);
                adapterDelivery.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, DeliveryDetailActivity.class);
                        FindDeliveryBean item = (FindDeliveryBean) list.get(position);
                        intent.putExtra("id", item.id);
                        mContext.startActivity(intent);
                    }
                });
                rv.setAdapter(adapterDelivery);
                break;

            case "checks":
                helper.setImageResource(R.id.iv_head, R.drawable.wntj_jiance);
                FindTestAdapter adapterTest = new FindTestAdapter(list);
                adapterTest.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TestDetailActivity.class);
                        // A checks list must hold FindTestBean items for this cast to succeed.
                        FindTestBean item = (FindTestBean) list.get(position);
                        intent.putExtra("id", item.id);
                        mContext.startActivity(intent);
                    }
                });
                rv.setAdapter(adapterTest);
                break;
        }
    }
}
