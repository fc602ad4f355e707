/*
 * Loads pages of history price rows for the list screen. refreshList and loadMore post to the same
 * endpoint with the caller's parameters and parse each element of "data" into a HistoryPriceBean.
 * They differ in how they read a non-success code: refresh treats it as a failure, and load-more
 * treats it as the end of the list.
 */
package com.taldelix.mvp.price.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.price.HistoryPriceBean;
import com.taldelix.mvp.price.contract.PriceListContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情列表Presenter
 */

public class PriceListPresenter extends BasePresenter implements PriceListContract.PriceListPresenter {

    /**
     * Set once in the constructor; every callback reports through it.
     */
    private PriceListContract.PriceListView view;


    public PriceListPresenter(PriceListContract.PriceListView view) {
        this.view = view;
    }

    @Override
    public void refreshList(Map<String, String> para) {
        // The caller's map is posted as is, so any paging values must already be in it.
        okHttpPost(Constants.API_HISTORY_PRICE_LIST, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.refreshFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("PriceList", response.toString());
                String s = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Any code other than "1" reports the server's msg as a refresh failure.
                if (s.equals("1")) {
                    try {
                        List<HistoryPriceBean> list = new ArrayList<>();
                        JSONObject object = new JSONObject(response.toString());
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            list.add(new HistoryPriceBean(obj));
                        }
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body reports the msg read before parsing, so the text comes
                        // from the response rather than a fixed string and may be empty.
                        view.refreshFail(msg);
                    }
                } else {
                    view.refreshFail(msg);
                }
            }
        });
    }

    @Override
    public void loadMore(Map<String, String> para) {
        // Same endpoint and element parsing as refreshList; only the way outcomes map to view
        // callbacks differs.
        okHttpPost(Constants.API_HISTORY_PRICE_LIST, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("PriceList", response.toString());
                String s = JsonUtil.optCode(response.toString());
                // Here a non-success code means there are no further pages, so the view is told
                // the list has ended rather than that loading failed.
                if (s.equals("1")) {
                    try {
                        List<HistoryPriceBean> list = new ArrayList<>();
                        JSONObject object = new JSONObject(response.toString());
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            list.add(new HistoryPriceBean(obj));
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The message is read from the response only on this path, since no other
                        // branch of load-more needs it.
                        view.loadMoreFail(JsonUtil.optMsg(response.toString()));
                    }
                } else {
                    view.loadMoreEnd();
                }

            }
        });
    }
}
