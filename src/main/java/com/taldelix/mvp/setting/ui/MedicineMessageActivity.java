/*
 * Shows the user's medicine messages in a scrolling list, loads them through
 * MidicineMessagePresenter and opens a matching screen when one is tapped. initData asks for the
 * first page with fixed clientType and type fields plus the stored uid and token. loadSuccess
 * swaps in the result. The adapter's load-more hook then asks for each next page using the last
 * item's id. Paging replies append to the list that tap handling indexes by position, so that list
 * has to stay in step with what the adapter shows.
 */
package com.taldelix.mvp.setting.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.HtmlActivity;
import com.taldelix.activity.TestDetailActivity;
import com.taldelix.activity.find.DeliveryDetailActivity;
import com.taldelix.activity.find.MarketDetailActivity;
import com.taldelix.activity.find.StoreDetailActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.demand.ui.DemandNormalDetailActivity;
import com.taldelix.mvp.setting.MidicineMessageAdapter;
import com.taldelix.mvp.setting.MidicineMessageBean;
import com.taldelix.mvp.setting.contract.MidicineMessageContract;
import com.taldelix.mvp.setting.presenter.MidicineMessagePresenter;
import com.taldelix.mvp.supply.ui.OriginSupplyDetailActivity;
import com.taldelix.mvp.supply.ui.SpotSupplyDetailActivity;
import com.taldelix.util.LoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MedicineMessageActivity extends BaseActivity implements MidicineMessageContract.MidicineMessageView, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Built during field initialisation with this activity as its view, before any widgets are
     * bound.
     */
    private MidicineMessagePresenter presenter = new MidicineMessagePresenter(this);
    /**
     * Created empty in initViews, replaced by each first-page result and grown by each later page;
     * item taps and the paging cursor both read it.
     */
    private List<MidicineMessageBean> list;
    private MidicineMessageAdapter adapter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_medicine_message);
    }

    @Override
    public void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        list = new ArrayList<>();
        adapter = new MidicineMessageAdapter(list);
        // Makes the adapter call onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Type "1" and clientType "1" go with every request from this screen, for the first page
        // and for each later page alike.
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("type", "1");
        presenter.loadList(map);
    }

    @Override
    public void initListeners() {

        // Uses the adapter created in initViews, so initViews must have run before this.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The tapped item's type picks the destination; a type not listed here, for
                // example "5", does nothing on tap.
                switch (list.get(position).type) {
                    case "0":
                        // Type "0" opens a web page only when link_url is non-empty; otherwise the
                        // tap is ignored.
                        if (!list.get(position).link_url.equals("")) {
                            intent.setClass(mContext, HtmlActivity.class);
                            intent.putExtra("title", list.get(position).title);
                            intent.putExtra("text", list.get(position).content);
                            intent.putExtra("url", list.get(position).link_url);
                            startActivity(intent);
                        }
                        break;
                    // Types 1, 2, 3, 7, 8, 9 and 11 each pass link_id as the "id" extra to their
                    // own detail screen.
                    case "1":
                        intent.setClass(mContext, SpotSupplyDetailActivity.class);
                        intent.putExtra("id", list.get(position).link_id);
                        startActivity(intent);
                        break;
                    case "2":
                        intent.setClass(mContext, DemandNormalDetailActivity.class);
                        intent.putExtra("id", list.get(position).link_id);
                        startActivity(intent);
                        break;
                    case "3":
                        intent.setClass(mContext, OriginSupplyDetailActivity.class);
                        intent.putExtra("id", list.get(position).link_id);
                        startActivity(intent);
                        break;
                    // Builds the page address from SHARE_IP, link_id and the current token. For
                    // example, link_id "42" gives a path ending market_detail.html?id=42&token=
                    // followed by the token.
                    case "4":
                        intent.putExtra("url", Constants.SHARE_IP + "/webApp/html/market_detail.html?id=" + list.get(position).link_id + "&token=" + LoginUtils.getToken(mContext));
                        intent.putExtra("title", "行情");
                        intent.putExtra("text", list.get(position).title);
                        intent.setClass(mContext, HtmlActivity.class);
                        startActivity(intent);
                        break;
                    // link_id is appended directly after HERBAL_IP with no separator, then the
                    // token, so the constant has to end exactly where the id belongs.
                    case "10":
                        intent.setClass(mContext, HtmlActivity.class);
                        intent.putExtra("title", "养生");
                        intent.putExtra("text", list.get(position).title);
                        intent.putExtra("url", Constants.HERBAL_IP  + list.get(position).link_id + "&token=" + LoginUtils.getToken(mContext));
                        startActivity(intent);
                        break;
                    case "7":
                        intent.setClass(mContext, TestDetailActivity.class);
                        intent.putExtra("id", list.get(position).link_id);
                        startActivity(intent);
                        break;
                    case "8":
                        intent.setClass(mContext, DeliveryDetailActivity.class);
                        intent.putExtra("id", list.get(position).link_id);
                        startActivity(intent);
                        break;
                    case "9":
                        intent.setClass(mContext, StoreDetailActivity.class);
                        intent.putExtra("id", list.get(position).link_id);
                        startActivity(intent);
                        break;
                    case "11":
                        intent.setClass(mContext, MarketDetailActivity.class);
                        intent.putExtra("id", list.get(position).link_id);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void loadSuccess(List<MidicineMessageBean> list) {
        // Keeps the presenter's list object itself rather than a copy, so later pages append to
        // that object and taps read from it.
        this.list = list;
        adapter.setNewData(this.list);
    }

    @Override
    public void loadFail(String des) {

    }

    @Override
    public void loadMoreSuccess(List<MidicineMessageBean> list) {
        // Appends to the list handed to setNewData, redraws, and clears the adapter's loading
        // state so that another page can be requested.
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd() {
        // Tells the adapter there are no more pages, which ends further load-more calls.
        adapter.loadMoreEnd();
    }

    @Override
    public void loadMoreError() {
        // Marks the page load as failed in the adapter; the items already shown are kept.
        adapter.loadMoreFail();
    }

    @Override
    public void onLoadMoreRequested() {
        Map<String, String> map = new HashMap<>();
        map.put("clientType", "1");
        map.put("uid", LoginUtils.getUid(mContext));
        map.put("token", LoginUtils.getToken(mContext));
        map.put("type", "1");
        // minId carries the id of the last item now in the list as the paging cursor, so the list
        // must already hold items when paging starts.
        map.put("minId", list.get(list.size() - 1).id);
        presenter.loadMore(map);
    }
}
