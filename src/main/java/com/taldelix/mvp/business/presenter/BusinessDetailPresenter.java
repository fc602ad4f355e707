/*
 * Fetches one company's details by posting the given parameters to the detail endpoint, then
 * reports the outcome to its view. The reply is logged and its code is read with JsonUtil.optCode.
 * Only code "1" leads to parsing the "data" object into a BusinessListBean for loadSuccess. A
 * network error, another code or an unreadable body all end in loadFail.
 */
package com.taldelix.mvp.business.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.business.BusinessListBean;
import com.taldelix.mvp.business.contract.BusinessDetailContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDetailPresenter extends BasePresenter implements BusinessDetailContract.BusinessDetailPresenter {

    private BusinessDetailContract.BusinessDetailView view;

    /**
     * The view is kept for the presenter's lifetime and called from the response callbacks.
     */
    public BusinessDetailPresenter(BusinessDetailContract.BusinessDetailView view) {
        this.view = view;
    }

    @Override
    public void loadInfo(Map<String, String> map) {
        okHttpPost(Constants.API_BUSINESS_DETAIL, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the base handler runs, then the view is told the load failed.
                super.onError(call, e, id);
                view.loadFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("CompanyDetail", response.toString());
                if (JsonUtil.optCode(response.toString()).equals("1")) {
                    try {
                        // A missing or non-object "data" raises JSONException. That is
                        // printed and reported to the view as a failed load.
                        view.loadSuccess(new BusinessListBean(new JSONObject(response.toString()).getJSONObject("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadFail();
                    }
                } else {
                    view.loadFail();
                }
            }
        });
    }
}
