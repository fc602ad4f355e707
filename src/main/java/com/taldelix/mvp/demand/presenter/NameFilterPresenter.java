/*
 * Loads two string grids for a name filter and passes each to the view as an array. loadPinyin
 * expects "data" to be an array of plain values. loadName expects an array of objects and takes
 * each one's "gn" key. Neither overrides onError. A code other than "1" or a parse failure calls
 * no view method, so the view is left as it was.
 */
package com.taldelix.mvp.demand.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.demand.contract.NameFilterContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameFilterPresenter extends BasePresenter implements NameFilterContract.NameFilterPresenter {
    public NameFilterContract.NameFilterView view;

    public NameFilterPresenter(NameFilterContract.NameFilterView view) {
        this.view = view;
    }

    @Override
    public void loadPinyin(Map<String, String> param) {
        // The endpoint is the letter endpoint, and the response is parsed only when its code is
        // "1".
        okHttpPost(Constants.API_MARKET_LETTER, param, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Letter", response.toString());
                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray array = jsonObject.getJSONArray("data");
                        // The array is sized to the element count, and each element is converted
                        // with optString(i). Numbers become their text form. For example, ["A",
                        // "B", 3] gives {"A", "B", "3"}.
                        String[] strings = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            strings[i] = array.optString(i);
                        }
                        view.showGridPinyin(strings);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    @Override
    public void loadName(Map<String, String> param) {
        // Uses the same endpoint constant as loadPinyin but reads the result differently: each
        // element must be an object, and only its "gn" value is kept.
        okHttpPost(Constants.API_MARKET_LETTER, param, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Letter", response.toString());
                String code = JsonUtil.optCode(response.toString());
                if (code.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONArray array = jsonObject.getJSONArray("data");
                        String[] strings = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            // getJSONObject throws if any element is not an object, dropping the
                            // whole array. A missing "gn" key instead gives "" for that slot.
                            JSONObject obj = array.getJSONObject(i);
                            strings[i] = obj.optString("gn");
                        }
                        view.showGridName(strings);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
