/*
 * Fetches pages of ordinary demands for a list that supports pull-to-refresh and load-more. Both
 * paths post to the same list endpoint. Each parses the "data" array into NormalDemandBean
 * objects, one per element, and reports to the view. They differ only in which callbacks they use.
 * Refresh maps a code other than "1" to refreshNoData. Load-more maps it to loadMoreEnd. Paging
 * parameters come entirely from the caller's map.
 */
package com.taldelix.mvp.demand.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.demand.NormalDemandBean;
import com.taldelix.mvp.demand.contract.NormalDemandContract;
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

public class NormalDemandPresenter extends BasePresenter implements NormalDemandContract.NormalDemandPresenter {

    /**
     * The only receiver of results. Every outcome below goes to exactly one of its methods.
     */
    private NormalDemandContract.NormalDemandView view;

    public NormalDemandPresenter(NormalDemandContract.NormalDemandView view) {
        this.view = view;
    }

    @Override
    public void refreshList(Map<String, String> param) {
        // Network errors map to refreshFail, and they are kept apart from a non-success code,
        // which means no data.
        okHttpPost(Constants.API_DEMAND_LIST, param, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.refreshFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Refresh_NormalDemand", response.toString());
                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Built fresh for each response. An empty "data" array still calls
                        // refreshSuccess, with an empty list.
                        List<NormalDemandBean> dataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // One element that is not an object throws JSONException and drops the
                            // whole page. The view then gets refreshFail.
                            NormalDemandBean bean = new NormalDemandBean(jsonArray.getJSONObject(i));
                            dataList.add(bean);
                        }
                        // Called only after every element has parsed, so the view never receives a
                        // partial page.
                        view.refreshSuccess(dataList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.refreshFail();
                    }
                } else {
                    // Any code other than "1" is treated as an empty result, not an error.
                    view.refreshNoData();
                }
            }
        });
    }

    @Override
    public void loadMoreList(Map<String, String> param) {
        // Same request as refreshList. Callers are expected to put the next page in param.
        okHttpPost(Constants.API_DEMAND_LIST, param, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("LoadMore_NormalDemand", response.toString());
                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<NormalDemandBean> dataList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // As in refreshList, one non-object element aborts the page. Here the
                            // view then gets loadMoreFail.
                            NormalDemandBean bean = new NormalDemandBean(jsonArray.getJSONObject(i));
                            dataList.add(bean);
                        }
                        view.loadMoreSuccess(dataList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                } else {
                    // A code other than "1" ends paging through loadMoreEnd, not a failure.
                    view.loadMoreEnd();
                }
            }
        });
    }
}
