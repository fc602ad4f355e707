/*
 * Creates delivery records and loads one delivery's details for editing, and it passes every
 * result to the view held in a field. The inherited okHttpPost sends both requests with the
 * caller's map, each to its own endpoint constant. A response code of "1" is a success. Any other
 * code sends the server's msg to the failure callback. A network error sends a fixed network-error
 * text. The progress indicator is shown before each request and hidden on every exit path of its
 * callbacks.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.CompanyDeliveryBean;
import com.taldelix.mvp.company.contract.DeliveryReleaseContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryReleasePresenter extends BasePresenter implements DeliveryReleaseContract.DeliveryReleasePresenter {

    /**
     * The only target of callbacks. It is set by the constructor, so the presenter is useless
     * without a view.
     */
    private DeliveryReleaseContract.DeliveryReleaseView view;

    public DeliveryReleasePresenter(DeliveryReleaseContract.DeliveryReleaseView view) {
        this.view = view;
    }

    @Override
    public void release(Map<String, String> map) {
        // The indicator is raised here. onError and onResponse each lower it, and no other code
        // does.
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_DELIVERY_ADD, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.progressHide();
                // The indicator is hidden before the failure is shown, the reverse of the order in
                // the product and store list presenters.
                view.releaseFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Delivery_Release", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Only "1" releases successfully. A missing or different code yields releaseFail
                // carrying the server text.
                switch (code) {
                    case "1":
                        view.releaseSuccess(msg);
                        break;
                    default:
                        view.releaseFail(msg);
                        break;
                }
                view.progressHide();
            }
        });
    }

    @Override
    public void loadDetail(Map<String, String> map) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_DELIVERY_DETAIL, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.progressHide();
                view.loadFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Delivery_Detail", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                switch (code) {
                    case "1":
                        try {
                            // The nested "data" object becomes a CompanyDeliveryBean. If parsing
                            // throws, the view gets loadFail with the network-error text instead
                            // of the server msg.
                            view.loadSuccess(new CompanyDeliveryBean(new JSONObject(response.toString()).getJSONObject("data")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.loadFail("网络错误");
                        }
                        break;
                    default:
                        view.loadFail(msg);
                        break;
                }
                // This is reached after success, after a server failure and after a parse failure
                // alike, so the spinner never stays up after a response.
                view.progressHide();
            }
        });
    }

}
