/*
 * Loads and edits a company profile, including its logo. loadInfo and submit both post
 * caller-built params to the company-info endpoint; the first parses "data" into a CompanyInfoBean
 * and the second only checks the code. uploadPic builds a multipart request directly with
 * OkHttpUtils, adding the login uid and token itself, and returns the stored path via
 * uploadSuccess. Each call shows progress first and hides it on each normal callback path.
 */
package com.taldelix.mvp.company.presenter;

import android.content.Context;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.CompanyInfoBean;
import com.taldelix.mvp.company.contract.CompanyInfoEditContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoEditPresenter extends BasePresenter implements CompanyInfoEditContract.CompanyInfoEditPresenter {
    private CompanyInfoEditContract.CompanyInfoEditView view;

    public CompanyInfoEditPresenter(CompanyInfoEditContract.CompanyInfoEditView view) {
        this.view = view;
    }

    @Override
    public void loadInfo(Map<String, String> params) {
        view.progressShow();
        // Shares its endpoint with submit; the two differ only in the params the caller supplies
        // and in how the reply is read.
        okHttpPost(Constants.API_COMPANY_INFO, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.loadFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Company_Info", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // A missing or non-object "data" falls into the catch, so the view sees
                        // the network-error text even though the request itself succeeded.
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        view.loadSuccess(new CompanyInfoBean(jsonData));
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


    @Override
    public void uploadPic(File file, Context context) {
        view.progressShow();
        OkHttpUtils.post()
                .url(Constants.API_COMPANY_PIC)
                .addParams("clientType", "1")
                .addParams("uid", LoginUtils.getUid(context))
                .addParams("token", LoginUtils.getToken(context))
                .addParams("dir", "logo")
                .addFile("logo", file.getName(), file)
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        view.uploadFail("网络错误");
                        view.progressHide();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("Company_Pic", response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Unlike the other replies in this class, code is read with getString,
                            // so a reply without "code" throws and ends in uploadFail with the
                            // network-error text.
                            String code = jsonObject.getString("code");
                            String msg = JsonUtil.optMsg(response.toString());
                            if (code.equals("1")) {
                                // optString yields an empty string when "path" is absent, so
                                // uploadSuccess can receive "" even on code "1".
                                String path = jsonObject.optString("path");
                                view.uploadSuccess(path);
                            } else {
                                view.uploadFail(msg);
                            }
                            // progressHide appears in the try and again in the catch so it runs
                            // whether or not parsing throws.
                            view.progressHide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.uploadFail("网络错误");
                            view.progressHide();
                        }
                    }
                });
    }

    @Override
    public void submit(Map<String, String> params) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_INFO, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.submitFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Company_Info", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    // Success carries neither data nor the server's msg; only the failure branch
                    // forwards msg.
                    view.submitSuccess();
                } else {
                    view.submitFail(msg);
                }
                view.progressHide();
            }
        });
    }
}
