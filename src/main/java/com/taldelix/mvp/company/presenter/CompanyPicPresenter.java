/*
 * Uploads company document images and submits the authentication form. uploadLic and uploadCa
 * build identical multipart requests to the company picture endpoint, differing only in the "dir"
 * value and the file field name ("lic" or "ca"); both send the caller's picCode as "pic" and hand
 * the view the path and the "pic" value from the reply. formSubmit posts the form params to the
 * company-authentication endpoint without touching progress. The three calls share only the view.
 */
package com.taldelix.mvp.company.presenter;

import android.content.Context;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.contract.CompanyPicContract;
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

public class CompanyPicPresenter extends BasePresenter implements CompanyPicContract.CompanyPresenter {
    private CompanyPicContract.CompanyPicView view;

    public CompanyPicPresenter(CompanyPicContract.CompanyPicView view) {
        this.view = view;
    }

    @Override
    public void uploadLic(File file, Context context, String picCode) {
        view.progressShow();
        OkHttpUtils.post()
                .url(Constants.API_COMPANY_PIC)
                .addParams("clientType", "1")
                .addParams("uid", LoginUtils.getUid(context))
                .addParams("token", LoginUtils.getToken(context))
                .addParams("dir", "lic")
                .addParams("pic", picCode)
                .addFile("lic", file.getName(), file)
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
                            // getString makes "code" mandatory. Without it the catch runs and
                            // reports uploadFail.
                            String code = jsonObject.getString("code");
                            String msg = JsonUtil.optMsg(response.toString());
                            // This local shadows the method's picCode argument, so uploadSuccess
                            // receives what the server returned under "pic" (an empty string if
                            // the reply has none), not the value that was sent.
                            String picCode = jsonObject.optString("pic");
                            // Only "1" counts as success; any other code forwards the server's msg
                            // to uploadFail.
                            if (code.equals("1")) {
                                // optString gives an empty string when "path" is missing, so
                                // success does not guarantee a usable path.
                                String path = jsonObject.optString("path");
                                view.uploadSuccess(path, picCode);
                            } else {
                                view.uploadFail(msg);
                            }
                            // Hidden here and again in the catch so progress clears whether or not
                            // parsing throws.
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
    public void uploadCa(File file, Context context, String picCode) {
        view.progressShow();
        OkHttpUtils.post()
                .url(Constants.API_COMPANY_PIC)
                .addParams("clientType", "1")
                .addParams("uid", LoginUtils.getUid(context))
                .addParams("token", LoginUtils.getToken(context))
                .addParams("dir", "ca")
                .addParams("pic", picCode)
                .addFile("ca", file.getName(), file)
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
                            String code = jsonObject.getString("code");
                            String msg = JsonUtil.optMsg(response.toString());
                            // Shadows the picCode argument just as in uploadLic, so the view gets
                            // the server's "pic" value.
                            String picCode = jsonObject.optString("pic");
                            if (code.equals("1")) {
                                String path = jsonObject.optString("path");
                                view.uploadSuccess(path, picCode);
                            } else {
                                view.uploadFail(msg);
                            }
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
    public void formSubmit(Map<String, String> params) {
        // No progressShow or progressHide around this request, unlike the uploads; the view gets
        // only formSuccess or formFail.
        okHttpPost(Constants.API_COMPANY_AUTHEN, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.formFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("FormSubmit", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    // Success forwards the server's msg for display.
                    view.formSuccess(msg);
                } else {
                    view.formFail(msg);
                }
            }
        });
    }
}
