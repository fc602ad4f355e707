/*
 * Serves the daily market screen: a paged article list and two grid lookups. refresh and loadMore
 * work like the common presenter's methods against the TTHQ endpoint, turning data into CONTENT
 * rows and sending code, parse and network outcomes to separate view callbacks. loadPinyin and
 * loadName both post to the letter endpoint and differ only in how they read data: pinyin expects
 * an array of strings, while names expects objects whose gn field is taken. The two lookups report
 * only success; errors and non-"1" codes never reach the view.
 */
package com.taldelix.mvp.market.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.market.RecommendBean;
import com.taldelix.mvp.market.contract.DailyContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyPresenter extends BasePresenter implements DailyContract.DailyPresenter {
    public DailyContract.DailyView dailyView;

    public DailyPresenter(DailyContract.DailyView dailyView) {
        this.dailyView = dailyView;
    }

    @Override
    public void loadPinyin(Map<String, String> params) {
        // There is no onError override here, so a network failure reaches only the base callback
        // and the view gets no call.
        okHttpPost(Constants.API_MARKET_LETTER, params, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Letter", response.toString());
                // With any code other than "1", the view is not called at all.
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.toString());
                        JSONArray array = jsonObject.getJSONArray("data");
                        String[] pinyins = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            pinyins[i] = array.optString(i);
                        }
                        dailyView.showGridPinyin(pinyins);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void loadName(Map<String, String> params) {
        // Uses the same endpoint as loadPinyin, so the params decide what comes back, and this
        // method expects objects rather than strings in data.
        okHttpPost(Constants.API_MARKET_LETTER, params, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Letter", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.toString());
                        JSONArray array = jsonObject.getJSONArray("data");
                        String[] names = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws if an element is not an object, which drops the
                            // whole lookup. A missing gn gives optString's default for that slot
                            // only.
                            names[i] = array.getJSONObject(i).optString("gn");
                        }
                        dailyView.showGridName(names);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void refresh(Map<String, String> params) {
        // As in the common presenter, refresh builds its POST directly and copies each param into
        // the form.
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(Constants.API_MARKET_TTHQ);
        for (Map.Entry entry : params.entrySet()) {
            builder.addParams((String) entry.getKey(), (String) entry.getValue());
        }
        builder.build()
                .execute(new CallbackString() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // The base error handling runs before the view is told the refresh failed.
                        dailyView.refreshError();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("Market", response.toString());
                        if (JsonUtil.optCode(response.toString()).equals("1")) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response.toString());
                                JSONArray array = jsonObject.getJSONArray("data");
                                List<RecommendBean> recommendList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Rows are typed CONTENT, so daily items render text-only,
                                    // without pictures.
                                    RecommendBean recommendBean = new RecommendBean(array.getJSONObject(i),RecommendBean.CONTENT);
                                    recommendList.add(recommendBean);
                                }
                                dailyView.refreshList(recommendList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dailyView.refreshError();
                            }
                        } else {
                            // noData covers any non-"1" code; an empty but successful data array
                            // goes to refreshList instead.
                            dailyView.noData();
                        }
                    }
                });
    }

    @Override
    public void loadMore(Map<String, String> params) {
        // loadMore uses the shared okHttpPost helper with the same endpoint as refresh, relying on
        // params to choose the page.
        okHttpPost(Constants.API_MARKET_TTHQ, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dailyView.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("CommonLoadMore", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.toString());
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<RecommendBean> recommendList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            RecommendBean recommendBean = new RecommendBean(array.getJSONObject(i),RecommendBean.CONTENT);
                            recommendList.add(recommendBean);
                        }
                        dailyView.loadMoreList(recommendList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A page that fails to parse is reported as a failed load.
                        dailyView.loadMoreFail();
                    }
                } else {
                    // A non-"1" code ends paging rather than reporting an error.
                    dailyView.loadMoreEnd();
                }
            }
        });
    }
}
