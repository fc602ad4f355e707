/*
 * Pages through the origin supply list for any SpotSupplyView, reusing SpotSupplyBean for its
 * entries. refreshList and loadMoreList post to the same endpoint and parse replies the same way;
 * they differ only in which view callbacks they call. Paging parameters come only from the
 * caller's map, since this class keeps no state beyond the view.
 */
package com.taldelix.mvp.supply.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.supply.SpotSupplyBean;
import com.taldelix.mvp.supply.contract.SpotSupplyContract;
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

public class OriginSupplyPresenter extends BasePresenter implements SpotSupplyContract.SpotSupplyPresenter {
    private SpotSupplyContract.SpotSupplyView view;

    public OriginSupplyPresenter(SpotSupplyContract.SpotSupplyView view) {
        this.view = view;
    }

    @Override
    public void refreshList(Map<String, String> map) {
        okHttpPost(Constants.API_ORIGIN_SUPPLY_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A failed request reports refreshFail, the same outcome as a malformed reply
                // below.
                view.refreshFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Refresh_OriginSupply", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        // getJSONArray throws on a missing data key; otherwise each element
                        // becomes one SpotSupplyBean, in server order.
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("data");
                        List<SpotSupplyBean> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new SpotSupplyBean(array.getJSONObject(i)));
                        }
                        // An empty data array with code "1" still reaches refreshSuccess, with an
                        // empty list; refreshNoData follows only a non-"1" code.
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.refreshFail();
                    }
                } else {
                    // A non-"1" code counts as an empty result, not a failure. refreshFail is
                    // reserved for request errors and malformed replies.
                    view.refreshNoData();
                }
            }
        });
    }

    @Override
    public void loadMoreList(Map<String, String> map) {
        // Posts to the same endpoint as refreshList. Any page parameter has to be in the caller's
        // map, since none is added here.
        okHttpPost(Constants.API_ORIGIN_SUPPLY_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Refresh_OriginSupply", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        JSONArray array = new JSONObject(response.toString()).getJSONArray("data");
                        List<SpotSupplyBean> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new SpotSupplyBean(array.getJSONObject(i)));
                        }
                        // On code "1", the parsed beans go to loadMoreSuccess, and a malformed
                        // reply becomes loadMoreFail.
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                } else {
                    // A non-"1" code marks the end of paging rather than a failure, matching how
                    // refreshNoData is used above.
                    view.loadMoreEnd();
                }
            }
        });
    }
}
