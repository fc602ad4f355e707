/*
 * Drives the market price screen: a paged list of PriceBean rows plus two lookups from the letter
 * endpoint. refreshList and loadMoreList post to the same endpoint and differ in the view
 * callbacks they use. A non-success code means "no data" on refresh and "end of list" on
 * load-more. loadPinyin and loadName also share one endpoint: the first reads "data" as plain
 * strings, the second as objects whose "gn" field it collects.
 */
package com.taldelix.mvp.price.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.price.PriceBean;
import com.taldelix.mvp.price.contract.PriceContract;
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
 * 行情Presenter
 */

public class PricePresenter extends BasePresenter implements PriceContract.PricePresenter {
    /**
     * Set by the constructor and used by every callback below.
     */
    public PriceContract.PriceView view;

    public PricePresenter(PriceContract.PriceView view) {
        this.view = view;
    }

    @Override
    public void refreshList(Map<String, String> para) {
        okHttpPost(Constants.API_MARKET_PRICE, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.refreshFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Price", response.toString());
                String s = JsonUtil.optCode(response.toString());
                // The try covers both branches, so a JSON error anywhere in the success path
                // reports refreshFail.
                try {
                    if (s.equals("1")) {
                        List<PriceBean> list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            list.add(new PriceBean(obj));
                        }
                        view.refreshSuccess(list);
                    } else {
                        // A code other than "1" is reported as an empty result rather than a
                        // failure, letting the view show its no-data state.
                        view.refreshNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.refreshFail();
                }
            }
        });
    }

    @Override
    public void loadMoreList(Map<String, String> para) {
        okHttpPost(Constants.API_MARKET_PRICE, para, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Price_loadmore", response.toString());
                String s = JsonUtil.optCode(response.toString());
                try {
                    if (s.equals("1")) {
                        List<PriceBean> list = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            list.add(new PriceBean(obj));
                        }
                        view.loadMoreSuccess(list);
                    } else {
                        // A non-success code on a later page ends paging; network and parse errors
                        // go to loadMoreFail instead.
                        view.loadMoreEnd();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.loadMoreFail();
                }
            }
        });
    }

    @Override
    public void loadPinyin(Map<String, String> para) {
        // param refers to the same map as para; no copy is made.
        Map<String, String> param = para;
        // Only onResponse is overridden here; the view is called back only when the code is "1"
        // and the body parses.
        okHttpPost(Constants.API_MARKET_LETTER, param, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Letter", response.toString());
                String s = JsonUtil.optCode(response.toString());
                if (s.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray data = jsonObject.getJSONArray("data");
                        // The array is sized from data.length(), so the view gets one entry per
                        // element in server order; optString renders non-string elements as text.
                        String[] pinyin = new String[data.length()];
                        for (int i = 0; i < data.length(); i++) {

                            pinyin[i] = data.optString(i);
                        }
                        view.showGridPinyin(pinyin);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void loadName(Map<String, String> para) {
        Map<String, String> param = para;
        // Same endpoint as loadPinyin, but here every element of "data" must be a JSON object.
        okHttpPost(Constants.API_MARKET_LETTER, param, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Letter", response.toString());
                String s = JsonUtil.optCode(response.toString());
                if (s.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray data = jsonObject.getJSONArray("data");
                        String[] name = new String[data.length()];
                        for (int i = 0; i < data.length(); i++) {

                            // getJSONObject throws if an element is not an object, so showGridName
                            // is not called. An object without "gn" yields an empty name in that
                            // slot.
                            JSONObject obj = data.getJSONObject(i);
                            name[i] = obj.optString("gn");
                        }
                        view.showGridName(name);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
