/*
 * Loads a company's record from the company-authentication endpoint and hands it to the view as a
 * CompanyArchivesBean. loadDetail shows progress, posts the caller's params through the inherited
 * okHttpPost, and the callback reports either loadSuccess or loadFail, then hides progress on each
 * normal reply and error path.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.CompanyArchivesBean;
import com.taldelix.mvp.company.contract.CompanyArchivesContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyArchivesPresenter extends BasePresenter implements CompanyArchivesContract.CompanyArchivesPresenter {
    /**
     * The only state in this class; it is set once in the constructor and every callback reports
     * to it.
     */
    private CompanyArchivesContract.CompanyArchivesView view;

    public CompanyArchivesPresenter(CompanyArchivesContract.CompanyArchivesView view) {
        this.view = view;
    }

    @Override
    public void loadDetail(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_AUTHEN, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Company_Archives", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Only a code of "1" leads to parsing; any other code passes the server's msg
                // straight to loadFail without reading "data".
                if (code.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // getJSONObject demands an object under "data"; a missing key or an array
                        // lands in the catch, so the view sees the fixed network-error text
                        // instead of a server message.
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        view.loadSuccess(new CompanyArchivesBean(jsonData));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadFail("网络错误");
                    }
                } else {
                    view.loadFail(msg);
                }
                // Runs after both branches so the progress shown at the start is cleared whether
                // or not the reply parsed.
                view.progressHide();
            }
        });
    }
}
