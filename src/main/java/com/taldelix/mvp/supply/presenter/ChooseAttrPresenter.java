/*
 * Fetches the attribute list from the spec endpoint and hands it to a ChooseAttrView as AttrBean
 * objects. A reply is accepted only when its code is "1"; the data array is then parsed entry by
 * entry and the finished list is passed to showList in one call.
 */
package com.taldelix.mvp.supply.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.supply.AttrBean;
import com.taldelix.mvp.supply.contract.ChooseAttrContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAttrPresenter extends BasePresenter implements ChooseAttrContract.ChooseAttrPresenter {
    public ChooseAttrContract.ChooseAttrView view;


    public ChooseAttrPresenter(ChooseAttrContract.ChooseAttrView view) {
        this.view = view;
    }

    @Override
    public void loadList(Map<String, String> map) {
        // Only onResponse is overridden here, so request errors are handled by the onError that
        // CallbackString itself defines.
        okHttpPost(Constants.API_SPEC, map, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Config", response.toString());
                // Any code other than "1" goes to loadFail, and the server message is not passed
                // on.
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    JSONObject jsonObject;
                    try {
                        List<AttrBean> list = new ArrayList<>();

                        jsonObject = new JSONObject(response.toString());
                        // getJSONArray throws if data is missing or is not an array, and
                        // getJSONObject throws if an element is not an object. For example, a data
                        // value of [{"id":"3","attr_name":"x"}] yields one AttrBean with id "3".
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(new AttrBean(array.getJSONObject(i)));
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
