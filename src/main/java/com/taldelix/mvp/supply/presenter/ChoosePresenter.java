/*
 * Loads a list of plain strings from the supply config endpoint for a ChooseView. It follows
 * ChooseAttrPresenter step for step, differing only in the endpoint and in keeping each data
 * element as a string instead of building a bean.
 */
package com.taldelix.mvp.supply.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.supply.contract.ChooseContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePresenter extends BasePresenter implements ChooseContract.ChoosePresenter {
    public ChooseContract.ChooseView view;


    public ChoosePresenter(ChooseContract.ChooseView view) {
        this.view = view;
    }

    @Override
    public void loadList(Map<String, String> map) {
        okHttpPost(Constants.API_SUPPLY_CONFIG, map, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Config", response.toString());
                // Only a reply whose code is "1" is parsed; any other code goes to loadFail.
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    JSONObject jsonObject;
                    try {
                        List<String> list = new ArrayList<>();

                        jsonObject = new JSONObject(response.toString());
                        // getJSONArray throws when data is missing or is not an array, and control
                        // then moves to the catch below.
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // optString turns each element into text, so numbers in the array
                            // arrive as strings and the list keeps the server's order.
                            list.add(array.optString(i));
                        }

                        view.showList(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadFail();
                }
            }
        });
    }
}
