/*
 * Fetches the letter list and the name list for the choose screen and hands each result to the
 * view. Both methods post the caller's map to the same endpoint, API_MARKET_LETTER, so the map's
 * contents decide which data comes back. A reply is used only when JsonUtil.optCode reads "1". On
 * any other code, a request error or a JSON parse failure, this class never calls the view.
 */
package com.taldelix.mvp.medicine.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.medicine.MedicineChooseBean;
import com.taldelix.mvp.medicine.contract.MedicineChooseContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicineChoosePresenter extends BasePresenter implements MedicineChooseContract.MedicineChoosePresenter {

    /**
     * Receives both grids; it is the only state this presenter keeps.
     */
    private MedicineChooseContract.MedicineChooseView view;
    public MedicineChoosePresenter(MedicineChooseContract.MedicineChooseView view){
        this.view = view;
    }

    @Override
    public void loadPinyin(Map<String, String> map) {
        okHttpPost(Constants.API_MARKET_LETTER, map, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Letter",response.toString());
                // The whole reply is parsed again below; optCode only decides whether that parsing
                // runs.
                if(JsonUtil.optCode(response.toString()).equals("1")){
                    try {
                        JSONArray jsonArr = new JSONObject(response.toString()).getJSONArray("data");
                        // The array is sized from the data array, so each letter keeps its server
                        // position.
                        String[] arr = new String[jsonArr.length()];
                        for(int i=0; i<jsonArr.length();i++){
                            arr[i] = jsonArr.optString(i);
                        }
                        view.showGridPinyin(arr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void loadName(Map<String, String> map) {
        // Same endpoint and code check as loadPinyin; only the caller's map differs, and here the
        // data elements are objects.
        okHttpPost(Constants.API_MARKET_LETTER, map, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Letter",response.toString());
                if(JsonUtil.optCode(response.toString()).equals("1")){
                    try {
                        JSONArray jsonArr = new JSONObject(response.toString()).getJSONArray("data");
                        List<MedicineChooseBean> list = new ArrayList<>();
                        for(int i=0;i<jsonArr.length();i++){
                            // getJSONObject throws for a non-object element; the catch then drops
                            // the whole list and showGridName is not called.
                            list.add(new MedicineChooseBean(jsonArr.getJSONObject(i)));
                        }
                        view.showGridName(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
