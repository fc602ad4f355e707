/*
 * Backs the origin supply detail screen with four POST requests: loading the detail, sending
 * feedback, and adding or cancelling a collection. Each reply is judged by its code field, where
 * "1" means success, and the server's msg is forwarded to the view. Detail and feedback show
 * progress before posting and hide it in both callbacks. The collection calls never show progress
 * and hide it only on a network error.
 */
package com.taldelix.mvp.supply.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.supply.OriginSupplyDetailBean;
import com.taldelix.mvp.supply.contract.OriginSupplyDetailContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginSupplyDetailPresenter extends BasePresenter implements OriginSupplyDetailContract.OriginSupplyDetailPresenter {
    public OriginSupplyDetailContract.OriginSupplyDetailView view;

    public OriginSupplyDetailPresenter(OriginSupplyDetailContract.OriginSupplyDetailView view) {
        this.view = view;
    }

    @Override
    public void loadDetail(Map<String, String> map) {
        // Shown before posting; both onError and onResponse end with hideProgress.
        view.showProgress();
        okHttpPost(Constants.API_ORIGIN_SUPPLY_DETAIL, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A network failure gives loadError, which takes no message, while a server
                // refusal below gives loadFail with msg.
                view.loadError();
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("SpotSupply_Detail", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        // The data object is wrapped in an OriginSupplyDetailBean. If data is
                        // missing, getJSONObject throws and the view gets loadError, just as on a
                        // network failure.
                        JSONObject object = new JSONObject(response.toString());
                        view.showDetail(new OriginSupplyDetailBean(object.getJSONObject("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.loadError();
                    }
                } else {
                    view.loadFail(msg);
                }
                view.hideProgress();
            }
        });
    }

    @Override
    public void feedBack(Map<String, String> map) {
        view.showProgress();
        okHttpPost(Constants.API_SUPPLY_FEEDBACK, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A fixed network-error message is used, because there is no reply to take msg
                // from.
                view.feedBackFail("网络异常");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Feed_back", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());

                // Both outcomes pass on the server's own msg, so the text the user sees comes from
                // the reply.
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
    public void collectionAdd(Map<String, String> map) {
        // No progress is shown for this request; a code of "1" gives collectionSuccess with the
        // server's message.
        okHttpPost(Constants.API_COLLECTION_ADD, map, new CallbackString() {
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
                if (code.equals("1")) {
                    view.collectionSuccess(msg);
                } else {
                    view.collectionFail(msg);
                }
            }
        });
    }

    @Override
    public void collectionCancel(Map<String, String> map) {
        // Uses the same collectionSuccess and collectionFail callbacks as collectionAdd, so the
        // callback alone does not say whether an add or a cancel finished.
        okHttpPost(Constants.API_COLLECTION_CANCEL, map, new CallbackString() {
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
                    view.collectionSuccess(msg);
                } else {
                    view.collectionFail(msg);
                }
            }
        });
    }
}
