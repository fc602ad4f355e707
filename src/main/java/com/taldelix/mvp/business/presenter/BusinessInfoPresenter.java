/*
 * Loads pages of business info entries from an endpoint the caller names, and builds a
 * BusinessInfoBean tagged with the given row type from each element of the reply's "data" array.
 * Both methods post the caller's map the same way and parse the reply the same way. They differ
 * only in the view callbacks they use. A network error gives refreshError or loadMoreFail. A code
 * other than "1" gives refreshFail on refresh but loadMoreEnd on load-more. No paging state is
 * kept here, so whatever selects a page travels in the map.
 */
package com.taldelix.mvp.business.presenter;

import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.business.BusinessInfoBean;
import com.taldelix.mvp.business.contract.BusinessInfoContract;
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

public class BusinessInfoPresenter extends BasePresenter implements BusinessInfoContract.BusinessInfoPresenter {

    public BusinessInfoContract.BusinessInfoView view;

    public BusinessInfoPresenter(BusinessInfoContract.BusinessInfoView view) {
        this.view = view;
    }

    @Override
    public void refreshList(String ip, Map<String, String> map, int type) {
        okHttpPost(ip, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Network failures get their own callback, refreshError, apart from refreshFail,
                // which covers a rejected or unreadable reply.
                view.refreshError();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("List", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<BusinessInfoBean> list = new ArrayList<>();
                        // A missing "data" array raises JSONException, which is printed and then
                        // reported as refreshFail.
                        JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("data");
                        // An empty array still reaches refreshSuccess, with an empty list. An
                        // element that is not an object throws, and the refresh ends in
                        // refreshFail.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(new BusinessInfoBean(jsonArray.getJSONObject(i), type));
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
    public void loadMoreList(String ip, Map<String, String> map, int type) {
        okHttpPost(ip, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("List_LoadMore", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        List<BusinessInfoBean> list = new ArrayList<>();
                        // A missing or malformed "data" array here ends in loadMoreFail, not
                        // loadMoreEnd. An empty array gives loadMoreSuccess with an empty list.
                        JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(new BusinessInfoBean(jsonArray.getJSONObject(i), type));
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
