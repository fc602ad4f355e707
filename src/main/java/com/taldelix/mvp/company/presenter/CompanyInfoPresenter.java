/*
 * Read-only counterpart of the loadInfo in CompanyInfoEditPresenter: it posts the caller's params
 * to the company-info endpoint and passes the parsed "data" object to the view as a
 * CompanyInfoBean. Progress is shown before the request and hidden after whichever of loadSuccess
 * or loadFail the callback calls.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.CompanyInfoBean;
import com.taldelix.mvp.company.contract.CompanyInfoContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoPresenter extends BasePresenter implements CompanyInfoContract.CompanyInfoPresenter {
    private CompanyInfoContract.CompanyInfoView view;

    public CompanyInfoPresenter(CompanyInfoContract.CompanyInfoView view) {
        this.view = view;
    }

    @Override
    public void loadInfo(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_INFO, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base callback's onError runs first, then the view gets the fixed
                // network-error text.
                super.onError(call, e, id);
                view.loadFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Company_Info", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Non-"1" codes forward the server's msg; a "1" with an unreadable "data" falls to
                // the catch and reports the network-error text instead.
                if (code.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        view.loadSuccess(new CompanyInfoBean(jsonData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadFail("网络错误");
                    }
                } else {
                    view.loadFail(msg);
                }
                view.progressHide();
            }
        });
    }
}
