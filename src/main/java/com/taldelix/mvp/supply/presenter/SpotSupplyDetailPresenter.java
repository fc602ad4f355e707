/*
 * Drives a spot-supply detail screen. Each method posts the caller's parameter map to one endpoint
 * through the inherited okHttpPost, then turns the reply into calls on the stored view. A reply
 * counts as success only when the code string read by JsonUtil is "1"; otherwise the server
 * message read alongside it goes to the view. loadDetail and feedBack show progress before the
 * request and hide it on both paths. The two collection calls show no progress and report both
 * outcomes through the same pair of collection callbacks.
 */
package com.taldelix.mvp.supply.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.supply.SpotSupplyDetailBean;
import com.taldelix.mvp.supply.contract.SpotSupplyDetailContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/********************
 * 现货供应详情P层
 *******************/

public class SpotSupplyDetailPresenter extends BasePresenter
        implements SpotSupplyDetailContract.SpotSupplyDetailPresenter {

    /**
     * Set once at construction and written to by every callback, so it must stay usable until the
     * replies arrive.
     */
    public SpotSupplyDetailContract.SpotSupplyDetailView view;

    public SpotSupplyDetailPresenter(SpotSupplyDetailContract.SpotSupplyDetailView view) {
        this.view = view;
    }

    @Override
    public void loadDetail(Map<String, String> map) {
        // Progress is shown before the request; onError and onResponse both end with hideProgress,
        // so the indicator is cleared whatever the outcome.
        view.showProgress();
        okHttpPost(Constants.API_SPOT_SUPPLY_DETAIL, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadError();
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("SpotSupply_Detail", response.toString());

                // Code and message are read from the raw body. Only the exact string "1" takes the
                // success branch, so a reply with code "0" sends its msg to loadFail.
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        // The body is parsed again as a whole object to reach its "data" member,
                        // which becomes the bean shown by the view.
                        JSONObject object = new JSONObject(response.toString());
                        // If "data" is absent or not an object, getJSONObject throws; the
                        // exception is printed, showDetail is skipped and loadError is reported.
                        view.showDetail(new SpotSupplyDetailBean(object.getJSONObject("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A success reply whose data cannot be parsed is reported through
                        // loadError, the same callback used for network errors, rather than
                        // through loadFail with the server message.
                        view.loadError();
                    }
                } else {
                    view.loadFail(msg);
                }
                // Reached after either branch, including the caught JSON error, so progress is
                // hidden in every reply case.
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
                // A network failure passes a fixed message, while a server-side failure below
                // passes the server's own msg to the same callback.
                view.feedBackFail("网络异常");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Feed_back", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    // Both outcomes forward the server message, so the view can display the text
                    // the server chose.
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
        // Unlike loadDetail, nothing is shown before this request, and onResponse leaves the
        // progress state unchanged.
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
                    // collectionCancel also reports success through collectionSuccess. The view
                    // gets the same callback for adding and removing, so it must track which
                    // action it asked for.
                    view.collectionSuccess(msg);
                } else {
                    view.collectionFail(msg);
                }
            }
        });
    }

    @Override
    public void collectionCancel(Map<String, String> map) {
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
                    // Same callback as a successful add; the message text is the only part of the
                    // reply that tells the two apart here.
                    view.collectionSuccess(msg);
                } else {
                    view.collectionFail(msg);
                }
            }
        });
    }
}
