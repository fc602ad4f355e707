/*
 * Loads one product for editing, uploads a product picture and submits the product form, reporting
 * each step to the release view. loadInfo and submit use the inherited okHttpPost with the
 * caller's map. uploadPic builds its own multipart request with OkHttpUtils and adds uid and token
 * read through LoginUtils from the given Context. Every request shows progress at the start and
 * hides it on each callback path. A code of "1" counts as success, and anything else passes the
 * server message to the matching failure callback.
 */
package com.taldelix.mvp.company.presenter;

import android.content.Context;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.ProductsListBean;
import com.taldelix.mvp.company.contract.ProductsReleaseContract;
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

public class ProductsReleasePresenter extends BasePresenter implements ProductsReleaseContract.ProductsReleasePresenter {

    /**
     * The single view that all three operations report to. It is assigned only in the constructor.
     */
    private ProductsReleaseContract.ProductsReleaseView view;

    public ProductsReleasePresenter(ProductsReleaseContract.ProductsReleaseView view) {
        this.view = view;
    }

    @Override
    public void loadInfo(Map<String, String> map) {
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_PRODUCTS_DETAIL, map, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On a transport error, the failure is shown before the indicator is hidden.
                view.loadFail("网络错误");
                view.progressHide();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Products_info", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                switch (code) {
                    case "1":
                        try {
                            // The product lies under the top-level "data" object. A malformed body
                            // lands in the catch and shows the network-error text.
                            view.loadSuccess(new ProductsListBean(new JSONObject(response.toString()).getJSONObject("data")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.loadFail("网络错误");
                        }
                        break;
                    default:
                        view.loadFail(msg);
                        break;
                }
                // This hides the indicator on success, on server failure and after a parse failure
                // alike.
                view.progressHide();
            }
        });
    }

    @Override
    public void uploadPic(File file, Context context) {
        view.progressShow();
        // The request is built directly instead of through okHttpPost because it carries a file.
        // It sends clientType "1", uid, token and dir "pro", and the file goes under the field
        // "pro" with its own name.
        OkHttpUtils
                .post()
                .url(Constants.API_COMPANY_PIC)
                .addParams("clientType", "1")
                .addParams("uid", LoginUtils.getUid(context))
                .addParams("token", LoginUtils.getToken(context))
                .addParams("dir", "pro")
                .addFile("pro", file.getName(), file)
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
                        // All handling sits in the try, so a body that is not JSON or has no code
                        // ends in uploadFail, not in an uncaught exception.
                        try {
                            LogUtils.i("Company_Pic", response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Unlike the other methods here, the code is read with getString, so a
                            // missing "code" key throws and is handled by the catch.
                            String code = jsonObject.getString("code");
                            String msg = JsonUtil.optMsg(response.toString());
                            switch (code) {
                                case "1":
                                    // optString yields an empty string when "path" is absent, so
                                    // uploadSuccess can be called with an empty path.
                                    String path = jsonObject.optString("path");
                                    view.uploadSuccess(path);
                                    break;
                                default:
                                    view.uploadFail(msg);
                                    break;
                            }
                            view.progressHide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.uploadFail("网络错误");
                            // The catch has to hide the indicator itself because the exception
                            // skips the progressHide inside the try.
                            view.progressHide();
                        }
                    }
                });
    }

    @Override
    public void submit(Map<String, String> map) {
        view.progressShow();
        // The form fields come entirely from the caller's map. Nothing is added here.
        okHttpPost(Constants.API_COMPANY_PRODUCTS_ADD, map, new CallbackString() {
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
                switch (code) {
                    case "1":
                        // The server msg is forwarded on success as well, so the view can show the
                        // server's confirmation text.
                        view.submitSuccess(msg);
                        break;
                    default:
                        view.submitFail(msg);
                        break;
                }
                view.progressHide();
            }
        });
    }

}
