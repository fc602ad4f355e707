/*
 * Fetches home-screen data over HTTP form posts and hands parsed beans to the view it was built
 * with. loadAll starts the banner and notice requests together, while the recommend list is
 * requested separately through refreshRecommend with caller-supplied form fields. Each callback
 * parses the body as JSON, goes on only when JsonUtil.optCode reports "1", turns every element of
 * the data array into a bean and passes the whole list to the view in one call. Any other code, or
 * a parse failure, leaves the view untouched.
 */
package com.taldelix.mvp.home.presenter;

import android.content.Context;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.bean.BannerBean;
import com.taldelix.mvp.home.NoticeBean;
import com.taldelix.mvp.home.RecommendBean;
import com.taldelix.mvp.home.contract.HomePageContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePagePresenter extends BasePresenter implements HomePageContract.HomePagePresenter {

    /**
     * Set once by the constructor and used by every response callback; nothing here replaces or
     * clears it.
     */
    private HomePageContract.HomePageView homePageView;

    public HomePagePresenter(HomePageContract.HomePageView homePageView) {
        this.homePageView = homePageView;
    }

    @Override
    public void loadAll(Context context) {

        // The two requests are independent; neither waits on the other's response.
        httpBanner();
        httpNotice(context);
    }

    @Override
    public void httpBanner() {
        // Fixed form fields only; unlike the notice request, no token or uid is sent.
        OkHttpUtils.post().url(Constants.API_BANNER_COMMON)
                .addParams("clientType", "1")
                .addParams("type", "1")
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            List<BannerBean> listBanner = new ArrayList<>();
                            LogUtils.i("Banner", response.toString());
                            // The body is parsed before the code check, so a non-JSON body throws
                            // here and is caught below without reaching the view.
                            JSONObject object = new JSONObject(response.toString());
                            if (JsonUtil.optCode(response.toString()).equals("1")) {
                                JSONArray markArray = object.getJSONArray("data");
                                for (int i = 0; i < markArray.length(); i++) {
                                    listBanner.add(new BannerBean(markArray.getJSONObject(i)));
                                }
                                homePageView.showBanner(listBanner);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void httpNotice(Context context) {
        // Sends the token and uid from LoginUtils along with the client type.
        OkHttpUtils.post().url(Constants.API_HOME_NOTICE)
                .addParams("token", LoginUtils.getToken(context))
                .addParams("clientType", "1")
                .addParams("uid", LoginUtils.getUid(context))
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            List<NoticeBean> list = new ArrayList<>();
                            LogUtils.i("Notice", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            if (JsonUtil.optCode(response.toString()).equals("1")) {
                                JSONArray markArray = object.getJSONArray("data");
                                for (int i = 0; i < markArray.length(); i++) {
                                    list.add(new NoticeBean(markArray.getJSONObject(i)));
                                }
                                // getString throws when dataHot is absent, and the catch below
                                // then drops the already parsed notice list, so showNotice gets
                                // both or nothing.
                                homePageView.showNotice(list, object.getString("dataHot"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void refreshRecommend(Map<String, String> params) {
        // Starts from the recommend URL and adds every map entry as a form field; an empty map
        // posts no fields, and a null map throws before any request is made.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Constants.API_HOME_RECOMMEND);
        Iterator<Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> entry = it.next();
            postFormBuilder.addParams(entry.getKey(), entry.getValue());
        }
        postFormBuilder.build().execute(new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Recommend", response.toString());
                // Unlike the other two callbacks, the code is checked before the body is parsed,
                // and only JSONException is caught.
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<RecommendBean> list = new ArrayList<>();
                        JSONObject object = new JSONObject(response.toString());
                        JSONArray matJsonArray = object.getJSONArray("data");
                        for (int i = 0; i < matJsonArray.length(); i++) {
                            JSONObject mat = matJsonArray.getJSONObject(i);
                            // Each element becomes one RecommendBean; the list keeps the server's
                            // order.
                            list.add(new RecommendBean(mat));
                        }
                        homePageView.showRecommendList(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }
}
