/*
 * Drives the demand detail screen through four POST requests: loading the detail, sending
 * feedback, and adding or cancelling a collection. Each callback reads the response's code field,
 * where "1" means success, and reports to the single view passed to the constructor. loadDetail
 * and feedBack show progress before posting and hide it on every response or error. The two
 * collection calls show no progress but still hide it on a network error. Both collection calls
 * report through the same collectionSuccess and collectionFail methods.
 */
package com.taldelix.mvp.demand.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.demand.DemandNormalDetailBean;
import com.taldelix.mvp.demand.contract.DemandNormalDetailContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DemandNormalDetailPresenter extends BasePresenter implements DemandNormalDetailContract.DemandNormalDetailPresenter {
    public DemandNormalDetailContract.DemandNormalDetailView view;

    public DemandNormalDetailPresenter(DemandNormalDetailContract.DemandNormalDetailView view) {
        this.view = view;
    }


    @Override
    public void loadDetail(Map<String, String> param) {
        // Shown before posting. onError and onResponse both call hideProgress last.
        view.showProgress();
        okHttpPost(Constants.API_DEMAND_DETAIL, param, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadError();
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("DemandNormal_Detail", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // On success the response is parsed again as a whole to reach its "data" object.
                // That object becomes the bean passed to showDetail.
                if (code.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        DemandNormalDetailBean bean = new DemandNormalDetailBean(jsonObject.getJSONObject("data"));
                        view.showDetail(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadFail(msg);
                }
                // Reached after the success, failure and parse-error paths alike, so progress
                // never stays visible after a response arrives.
                view.hideProgress();
            }
        });
    }

    @Override
    public void feedBack(Map<String, String> param) {
        view.showProgress();
        // Posts to the feedback endpoint. The network error path uses a fixed message, while the
        // response path forwards the server's message whatever the code.
        okHttpPost(Constants.API_SUPPLY_FEEDBACK, param, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.feedBackFail("网络异常");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Feed_back", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    view.feedBackSuccess(msg);
                } else {
                    view.feedBackFail(msg);
                }
                view.hideProgress();
            }
        });
    }

    @Override
    public void collectionAdd(Map<String, String> param) {
        // No progress indicator is shown before this request. The response path does not hide one,
        // and only the error path calls hideProgress.
        okHttpPost(Constants.API_COLLECTION_ADD, param, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.collectionFail("网络异常");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Collection_add", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Both add and cancel answer through collectionSuccess and collectionFail. The
                // view cannot tell from the callback which action completed, so it has to remember
                // which one it requested.
                if (code.equals("1")) {
                    view.collectionSuccess(msg);
                } else {
                    view.collectionFail(msg);
                }
            }
        });
    }

    @Override
    public void collectionCancel(Map<String, String> param) {
        // Same flow as collectionAdd against the cancel endpoint. The result is reported through
        // the shared collection callbacks.
        okHttpPost(Constants.API_COLLECTION_CANCEL, param, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.collectionFail("网络异常");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Collection_cancel", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    // Success for a cancel uses the same view method as success for an add.
                    view.collectionSuccess(msg);
                } else {
                    view.collectionFail(msg);
                }
            }
        });
    }
}
