/*
 * Loads the recommend feed and its banner. refresh first shows the loading view and then posts
 * params. On a "1" code it turns data into picture rows, marking the last one so the adapter shows
 * its divider, and appends any dataHot entries as text rows. loadBanner converts its data array
 * into BannerBean objects and reports only success.
 */
package com.taldelix.mvp.market.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.bean.BannerBean;
import com.taldelix.mvp.market.RecommendBean;
import com.taldelix.mvp.market.contract.RecommendContract;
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

public class RecommendPresenter extends BasePresenter implements RecommendContract.RecommendPresenter {
    public RecommendContract.RecommendView view;

    public RecommendPresenter(RecommendContract.RecommendView view) {
        this.view = view;
    }

    @Override
    public void refresh(Map<String, String> params) {
        // The loading view is shown before the request goes out; each callback below then reports
        // the result.
        view.showLodingView();
        okHttpPost(Constants.API_MARKET_RECOMMEND, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.refreshError();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i( "Recommend", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.toString());
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        List<RecommendBean> recommendBeans = new ArrayList<>();
                        for (int i = 0; i <dataArray.length(); i++) {
                            // Only the final data element gets CONTENT_IMG_LAST. With three
                            // elements, indexes 0 and 1 become CONTENT_IMG and index 2 becomes
                            // CONTENT_IMG_LAST. A single element is itself the last, and an empty
                            // array adds no picture rows.
                            if (i+1 == dataArray.length()) {//如果是最后一个
                                RecommendBean recommendBean = new RecommendBean(dataArray.getJSONObject(i),RecommendBean.CONTENT_IMG_LAST);
                                recommendBeans.add(recommendBean);
                            } else {
                                RecommendBean recommendBean = new RecommendBean(dataArray.getJSONObject(i),RecommendBean.CONTENT_IMG);
                                recommendBeans.add(recommendBean);
                            }
                        }
                        // dataHot is optional, and its rows come after all picture rows, typed
                        // CONTENT so they render without images. If the key exists but is not an
                        // array, getJSONArray throws and the whole refresh becomes refreshError,
                        // discarding the data rows already parsed.
                        if (jsonObject.has("dataHot")) {
                            JSONArray dataHotArray = jsonObject.getJSONArray("dataHot");
                            for (int i = 0; i < dataHotArray.length(); i++) {
                                RecommendBean recommendBean = new RecommendBean(dataHotArray.getJSONObject(i),RecommendBean.CONTENT);
                                recommendBeans.add(recommendBean);
                            }
                        }
                        // The view receives one combined list: picture rows first, then hot rows.
                        view.refreshList(recommendBeans);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.refreshError();
                    }
                } else {
                    view.noData();
                }
            }
        });
    }

    @Override
    public void loadBanner(Map<String, String> params) {
        // There is no onError override, so a failed banner request reaches only the base callback
        // and the view is not told.
        okHttpPost(Constants.API_BANNER_COMMON, params, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i( "Market_Banner", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.toString());
                        JSONArray array = jsonObject.getJSONArray("data");
                        List<BannerBean> bannerList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // BannerBean builds each banner from its JSON object. A non-object
                            // element throws, and then no banners are delivered.
                            bannerList.add(new BannerBean(array.getJSONObject(i)));
                        }
                        view.loadBanner(bannerList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
