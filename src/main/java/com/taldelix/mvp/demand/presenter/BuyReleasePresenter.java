/*
 * Publishes a purchase demand by posting the caller's parameters to the release endpoint. It tells
 * the view the outcome. Progress is shown before the request and hidden in both the error and
 * response callbacks. The server's code field selects between releaseSuccess and releaseFail, and
 * both carry the server's message.
 */
package com.taldelix.mvp.demand.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.demand.contract.BuyReleaseContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

public class BuyReleasePresenter extends BasePresenter implements BuyReleaseContract.BuyReleasePresenter {
    public BuyReleaseContract.BuyReleaseView view;


    public BuyReleasePresenter(BuyReleaseContract.BuyReleaseView view) {
        this.view = view;
    }

    @Override
    public void demandRelease(Map<String, String> param) {
        // Shown before the request starts. Each callback path below hides it again.
        view.showProgress();
        okHttpPost(Constants.API_DEMAND_RELEASE, param, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.releaseFail("网络错误");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Demand_Release", response.toString());
                // Both code and message are read from the raw response string. A code of "1"
                // counts as success, and any other code forwards the server's message as a
                // failure.
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    view.releaseSuccess(msg);
                } else {
                    view.releaseFail(msg);
                }
                // Runs after either branch, so the indicator is cleared whatever the code.
                view.hideProgress();
            }
        });
    }
}
