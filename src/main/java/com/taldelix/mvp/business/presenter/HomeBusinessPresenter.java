/*
 * Loads pages of the home company list from one fixed endpoint and turns each element of the
 * reply's "data" array into a BusinessListBean for the view. Both methods post the caller's map
 * the same way and parse the reply the same way, and differ only in the view callbacks they use.
 * On refresh, a network error gives refreshError, while a code other than "1" or an unreadable
 * body gives refreshFail. No paging state lives here, so whatever selects a page travels in the
 * map.
 */
package com.taldelix.mvp.business.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.business.BusinessListBean;
import com.taldelix.mvp.business.contract.HomeBusinessContract;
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

public class HomeBusinessPresenter extends BasePresenter implements HomeBusinessContract.HomeBusinessPresenter {

    public HomeBusinessContract.HomeBusinessView view;

    public HomeBusinessPresenter(HomeBusinessContract.HomeBusinessView view) {
        this.view = view;
    }

    @Override
    public void refreshList(Map<String, String> map) {
        okHttpPost(Constants.API_BUSINESS_LIST_HOME, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base class's onError runs first. The view then gets refreshError, which it
                // can handle apart from refreshFail for a bad reply.
                super.onError(call, e, id);
                view.refreshError();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("BusinessList", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<BusinessListBean> list = new ArrayList<>();
                        // The reply must carry a "data" array. If it is absent, the JSONException
                        // is printed and reported as refreshFail.
                        JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("data");
                        // An empty array still reaches refreshSuccess with an empty list, and the
                        // view gets no end-of-data signal on refresh. An element that is not an
                        // object throws and becomes refreshFail.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(new BusinessListBean(jsonArray.getJSONObject(i)));
                        }
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.refreshFail();
                    }
                } else {
                    view.refreshFail();
                }
            }
        });
    }

    @Override
    public void loadMoreList(Map<String, String> map) {
        okHttpPost(Constants.API_BUSINESS_LIST_HOME, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network failure during load-more is reported as loadMoreFail, with no list
                // passed.
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("BusinessList_loadMore", response.toString());
                // For load-more, any code other than "1" is read as the end of the list
                // (loadMoreEnd), not as a failure. Only a network error or an unreadable reply gives loadMoreFail.
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<BusinessListBean> list = new ArrayList<>();
                        // An empty array here gives loadMoreSuccess with an empty list, not
                        // loadMoreEnd, so only the reply code signals the end.
                        JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(new BusinessListBean(jsonArray.getJSONObject(i)));
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                } else {
                    view.loadMoreEnd();
                }
            }
        });
    }
}
