/*
 * Loads a paged spot-supply list for both refresh and load-more. Both methods post the map to the
 * same list endpoint, and paging depends only on what the caller puts in that map. On code "1"
 * each element of the "data" array becomes a SpotSupplyBean. Any other code is treated as no data
 * on refresh and as the end of the list on load-more, not as an error.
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

/**********************
 * 现货供应P层
 *********************/

public class SpotSupplyPresenter extends BasePresenter implements SpotSupplyContract.SpotSupplyPresenter {

    /**
     * Fixed at construction and used by every callback below.
     */
    private SpotSupplyContract.SpotSupplyView view;

    public SpotSupplyPresenter(SpotSupplyContract.SpotSupplyView view) {
        this.view = view;
    }

    @Override
    public void refreshList(Map<String, String> map) {
        okHttpPost(Constants.API_SPOT_SUPPLY_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Network errors share refreshFail with replies whose data is malformed.
                view.refreshFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Refresh_SpotSupply", response.toString());

                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        // getJSONArray throws if "data" is missing or not an array; then
                        // refreshFail is called.
                        JSONArray array = object.getJSONArray("data");

                        // A new list is built for each reply. An empty "data" array gives an empty
                        // list passed to refreshSuccess, not refreshNoData; for example, data []
                        // leads to refreshSuccess with size 0.
                        List<SpotSupplyBean> list = new ArrayList<SpotSupplyBean>();
                        for (int i = 0; i < array.length(); i++) {
                            // If any element is not an object, getJSONObject throws. The partly
                            // built list is dropped and refreshFail is called instead.
                            list.add(new SpotSupplyBean(array.getJSONObject(i)));
                        }
                        view.refreshSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.refreshFail();
                    }

                } else {
                    // Any code other than "1" is shown as an empty result, and the server message
                    // is never read here.
                    view.refreshNoData();
                }
            }
        });
    }

    @Override
    public void loadMoreList(Map<String, String> map) {
        okHttpPost(Constants.API_SPOT_SUPPLY_LIST, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadMoreFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("LoadMore_SpotSupply", response.toString());
                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        // Parsed the same way as in refreshList; a missing or malformed array goes
                        // to loadMoreFail.
                        JSONArray array = object.getJSONArray("data");
                        List<SpotSupplyBean> list = new ArrayList<SpotSupplyBean>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new SpotSupplyBean(array.getJSONObject(i)));
                        }
                        view.loadMoreSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadMoreFail();
                    }
                } else {
                    // A non-"1" code is read as "no more pages" rather than as a failure.
                    view.loadMoreEnd();
                }
            }
        });
    }
}
