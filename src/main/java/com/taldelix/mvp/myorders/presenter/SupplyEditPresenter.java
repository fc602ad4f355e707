/*
 * Handles a supply edit screen: it uploads pictures, submits the edited record and loads the
 * existing record, each through an asynchronous POST whose callback reports back to the view. All
 * three callbacks share the single view field. Only supplyDetail shows the progress indicator
 * itself. Each failure path hides it, and successful picture uploads leave it showing.
 */
package com.taldelix.mvp.myorders.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.myorders.SupplyEditBean;
import com.taldelix.mvp.myorders.contract.SupplyEditContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyEditPresenter extends BasePresenter implements SupplyEditContract.SupplyEditPresenter {
    /**
     * Callbacks use this field after the request finishes, not when the method returns.
     */
    public SupplyEditContract.SupplyEditView view;

    public SupplyEditPresenter(SupplyEditContract.SupplyEditView view) {
        this.view = view;
    }

    @Override
    public void picUpload(Map<String, File> params) {
        // Multipart POST that sends clientType "1" and every file in the map under the field name
        // "pic[]".
        OkHttpUtils

                .post()

                .url(Constants.API_UPLOADPIC)

                .addParams("clientType", "1")

                .files("pic[]", params)

                .build()

                .execute(new CallbackString() {
                    // A network failure hides progress and reports the upload as failed, with no
                    // message.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        view.hideProgress();
                        view.picUploadFail();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("pic", response.toString());
                            // Starts empty, so an empty "data" array still counts as success and
                            // passes "" to picUploadSuccess.
                            String url = "";
                            JSONObject js = new JSONObject(response.toString());
                            // A missing "code" or "data" key throws JSONException, which is caught
                            // below and reported as an upload failure.
                            if (js.getString("code").equals("1")) {
                                // Join the uploaded picture URLs with commas
                                JSONArray urls = js.getJSONArray("data");
                                for (int i = 0; i < urls.length(); i++) {
                                    // The first URL gets no leading comma, so ["a.jpg", "b.jpg"]
                                    // becomes "a.jpg,b.jpg".
                                    if (i == 0) {
                                        url = url + urls.getString(i);
                                    } else {
                                        url = url + "," + urls.getString(i);
                                    }
                                }
                                // Unlike the failure branches, success does not hide progress
                                // here.
                                view.picUploadSuccess(url);
                            } else {
                                view.hideProgress();
                                view.picUploadFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.hideProgress();
                            view.picUploadFail();
                        }
                    }
                });
    }

    @Override
    public void supplyEdit(Map<String, String> param) {
        // This call does not show progress, but both callbacks hide it.
        okHttpPost(Constants.API_SUPPLY_EDIT, param, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A transport error gets a fixed network-error text instead of a server message.
                view.editFail("网络错误");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Supply_edit", response.toString());
                // Code and message are read separately from the same raw response text.
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Only the code "1" counts as success. Any other code passes the server's message
                // to editFail.
                if (code.equals("1")) {
                    view.editSuccess();
                } else {
                    view.editFail(msg);
                }
                // Runs after either branch, so progress is hidden whatever the server answered.
                view.hideProgress();
            }
        });
    }

    @Override
    public void supplyDetail(Map<String, String> param) {
        // Shown before the request is sent, and hidden in both callbacks.
        view.showProgress();
        okHttpPost(Constants.API_SUPPLY_EDIT_DETAIL, param, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.showFail("网络错误");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Supply_Detail", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        // The response is parsed a second time to get the "data" object. A missing
                        // or non-object "data" throws and is reported as a failure with the server
                        // message.
                        JSONObject js = new JSONObject(response.toString());
                        view.showSuccess(new SupplyEditBean(js.getJSONObject("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showFail(msg);
                    }
                } else {
                    view.showFail(msg);
                }
                // Runs after the success, parse-failure and error-code paths alike.
                view.hideProgress();
            }
        });
    }
}
