/*
 * Publishes a record and loads one record's details for the release screen, posting parameters
 * through okHttpPost and reporting back to the view. Both calls show the progress dialog first and
 * hide it on every path. A response code of "1" is success; any other code passes the server's msg
 * to the matching failure callback, while transport and parse errors use a fixed text.
 */
package com.taldelix.mvp.company.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.TestListBean;
import com.taldelix.mvp.company.contract.TestReleaseContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TestReleasePresenter extends BasePresenter implements TestReleaseContract.TestReleasePresenter {

    private TestReleaseContract.TestReleaseView view;

    public TestReleasePresenter(TestReleaseContract.TestReleaseView view) {
        this.view = view;
    }

    /**
     * The server's msg is forwarded unchanged on success and on rejection, so the view shows
     * whatever text the server sent.
     */
    @Override
    public void release(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_TEST_ADD, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.progressHide();
                view.releaseFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Delivery_Release", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    view.releaseSuccess(msg);
                } else {
                    view.releaseFail(msg);
                }
                view.progressHide();
            }
        });
    }

    @Override
    public void loadDetail(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_TEST_DETAIL, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.progressHide();
                view.loadFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Delivery_Detail", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        // The detail reply carries a single object under data, not an array, so it
                        // is wrapped in one TestListBean; a missing or non-object data field falls
                        // to the catch below.
                        view.loadSuccess(new TestListBean(new JSONObject(response.toString()).getJSONObject("data")));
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
