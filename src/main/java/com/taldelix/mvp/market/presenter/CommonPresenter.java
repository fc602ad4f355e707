/*
 * Fetches pages of common market articles from one endpoint and reports each outcome to the view.
 * Both requests post the caller's parameters, check the response code with JsonUtil.optCode, and
 * parse the data array into RecommendBean rows of type CONTENT. refresh maps a non-"1" code to
 * noData and a network or parse failure to refreshError. loadMore maps the same cases to
 * loadMoreEnd and loadMoreFail.
 */
package com.taldelix.mvp.market.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.market.RecommendBean;
import com.taldelix.mvp.market.contract.CommonContract;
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

public class CommonPresenter extends BasePresenter implements CommonContract.CommonPresenter {
    /**
     * Every outcome of both requests goes to this view, which is set once in the constructor.
     */
    public CommonContract.CommonView commonView;

    public CommonPresenter(CommonContract.CommonView commonView) {
        this.commonView = commonView;
    }


    @Override
    public void refresh(Map<String, String> params) {
        // refresh builds its POST directly instead of calling okHttpPost, and each map entry
        // becomes one form field.
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(Constants.API_MARKET_COMMON);
        for (Map.Entry entry : params.entrySet()) {
            builder.addParams((String) entry.getKey(), (String) entry.getValue());
        }
        builder.build()
                .execute(new CallbackString() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The base callback's error handling runs first, then the view is told the
                        // refresh failed.
                        super.onError(call, e, id);
                        commonView.refreshError();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i( "Market", response.toString());
                        // Only a code of "1" counts as success; any other code is reported as
                        // noData.
                        if (JsonUtil.optCode(response.toString()).equals("1")) {
                            JSONObject jsonObject;
                            try {
                                // A parse failure after a "1" code is reported to the view as a
                                // refresh error.
                                jsonObject = new JSONObject(response.toString());
                                JSONArray array =jsonObject.getJSONArray("data");
                                List<RecommendBean> recommendBeans = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Every row from this endpoint is typed CONTENT, so the
                                    // adapter binds it text-only, without a picture.
                                    RecommendBean recommendBean = new RecommendBean(array.getJSONObject(i),RecommendBean.CONTENT);
                                    recommendBeans.add(recommendBean);
                                }
                                // An empty but successful data array still arrives here as an
                                // empty list, not through noData.
                                commonView.refreshList(recommendBeans);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                commonView.refreshError();
                            }
                        } else {
                            commonView.noData();
                        }
                    }
                });
    }

    @Override
    public void loadMore(Map<String, String> params) {
        // loadMore posts through the shared okHttpPost helper to the same endpoint, so which page
        // comes back depends only on the params passed in.
        okHttpPost(Constants.API_MARKET_COMMON, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                commonView.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("CommonLoadMore", response.toString());
                // Here a non-"1" code means no further pages, so the view is told loading has
                // ended rather than that there is no data.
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
                        commonView.loadMoreList(recommendList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed page counts as a failed load, not as the end of the list.
                        commonView.loadMoreFail();
                    }
                } else {
                    commonView.loadMoreEnd();
                }
            }
        });
    }

}
