/*
 * Fetches the company's authentication details and delivers them to the view as a
 * CompanyAuthenticationBean. It posts to the same endpoint as the archives presenter, but
 * loadDetail neither shows nor hides progress, so any loading indicator is left to the view. Each
 * reply or error path ends in loadSuccess or loadFail.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.CompanyAuthenticationBean;
import com.taldelix.mvp.company.contract.CompanyAuthenticationContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAuthenticationPresenter extends BasePresenter implements CompanyAuthenticationContract.CompanyAuthenticationPresenter {

    /**
     * Package-private, unlike the private view fields of the other presenters, so other classes in
     * this package can read or replace it.
     */
    CompanyAuthenticationContract.CompanyAuthenticationView view;

    public CompanyAuthenticationPresenter(CompanyAuthenticationContract.CompanyAuthenticationView view) {
        this.view = view;
    }

    @Override
    public void loadDetail(Map<String, String> params) {
        okHttpPost(Constants.API_COMPANY_AUTHEN, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network failure has no reply body, so the fixed network-error text is reported
                // instead of a server message.
                view.loadFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Company_Edit", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // A code other than "1" forwards the server's msg to loadFail, and "data" is then
                // never read.
                if (code.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // getJSONObject requires "data" to be an object. Otherwise the catch prints
                        // the trace and reports loadFail.
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        view.loadSuccess(new CompanyAuthenticationBean(jsonData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadFail("网络错误");
                    }
                } else {
                    view.loadFail(msg);
                }
            }
        });
    }
}
