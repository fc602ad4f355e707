/*
 * Sends two POST requests through BasePresenter.okHttpPost and turns each reply into calls on the
 * view passed to the constructor. demandDetail loads one entry into a DemandEditBean for
 * showSuccess, and demandEdit submits changes and reports with releaseSuccess or releaseFail. Both
 * show progress before posting and hide it on every outcome, after the success or failure call. A
 * reply counts as successful only when its code is "1"; otherwise the server's message goes to the
 * failure callback.
 */
package com.taldelix.mvp.myorders.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.myorders.DemandEditBean;
import com.taldelix.mvp.myorders.contract.EditDemandContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EditDemandPresenter extends BasePresenter implements EditDemandContract.EditDemandPresenter {

    /**
     * Set once by the constructor and read by every callback when its reply arrives.
     */
    public EditDemandContract.EditDemandView view;

    public EditDemandPresenter(EditDemandContract.EditDemandView view) {
        this.view = view;
    }

    @Override
    public void demandDetail(Map<String, String> params) {
        view.showProgress();
        okHttpPost(Constants.API_EDIT_DEMAND_DETAIL, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A transport error has no reply body, so a fixed text is shown instead of a
                // server message.
                view.showFail("网络错误");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Demand_Detail", response.toString());
                // Code and message are both taken from the raw reply text; the message is shown
                // only when the code is not "1".
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        // The bean is built from the "data" object. If that object is missing or
                        // malformed, showFail is called.
                        view.showSuccess(new DemandEditBean(new JSONObject(response.toString())
                                .getJSONObject("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showFail("网络错误");
                    }
                } else {
                    view.showFail(msg);
                }
                // Runs after both branches, including the parse-failure path, so progress is
                // hidden exactly once for each reply.
                view.hideProgress();
            }
        });
    }

    @Override
    public void demandEdit(Map<String, String> params) {
        view.showProgress();
        okHttpPost(Constants.API_EDIT_DEMAND, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // As in demandDetail, the failure callback comes before hideProgress, and the text
                // is fixed because no reply body exists.
                view.releaseFail("网络错误");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Demand_Edit", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Success also passes the server's message, so the view receives the server text
                // on both outcomes.
                if (code.equals("1")) {
                    view.releaseSuccess(msg);
                } else {
                    view.releaseFail(msg);
                }
                view.hideProgress();
            }
        });
    }
}
