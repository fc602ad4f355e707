/*
 * Creates store records, loads one store for editing and uploads several store pictures in one
 * request, reporting each result to the view. release and loadDetail use the inherited okHttpPost
 * with the caller's map. picUpload builds a multipart form with OkHttpUtils and adds uid and token
 * read through LoginUtils from the Context. A response code of "1" is a success. Uploaded picture
 * paths come back as an array and are joined into one comma-separated string for the view. Each
 * request shows progress first and hides it on every callback path.
 */
package com.taldelix.mvp.company.presenter;

import android.content.Context;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.company.StoreListBean;
import com.taldelix.mvp.company.contract.StoreReleaseContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreReleasePresenter extends BasePresenter implements StoreReleaseContract.StoreReleasePresenter {

    /**
     * Receives all results of the three operations. It is set in the constructor.
     */
    private StoreReleaseContract.StoreReleaseView view;

    public StoreReleasePresenter(StoreReleaseContract.StoreReleaseView view) {
        this.view = view;
    }

    @Override
    public void release(Map<String, String> map) {
        // Progress is shown before the request. Both callbacks below hide it.
        view.progressShow();
        okHttpPost(Constants.API_COMPANY_STORE_ADD, map, new CallbackString() {
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.progressHide();
                view.releaseFail("网络错误");
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Delivery_Release", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Only code "1" counts as released. Otherwise the server msg goes to releaseFail.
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
        okHttpPost(Constants.API_COMPANY_STORE_DETAIL, map, new CallbackString() {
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
                            // The store under "data" is parsed into a StoreListBean. A parse
                            // failure shows the network-error text, not the server message.
                            view.loadSuccess(new StoreListBean(new JSONObject(response.toString()).getJSONObject("data")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.loadFail("网络错误");
                        }
                        break;
                    default:
                        view.loadFail(msg);
                        break;
                }
                // This runs after every branch, so one response always hides the indicator.
                view.progressHide();
            }
        });
    }

    @Override
    public void picUpload(Map<String, File> map, Context context) {
        view.progressShow();
        // The form is built step by step, with the session fields added before the file parts.
        PostFormBuilder form = OkHttpUtils.post().url(Constants.API_COMPANY_STORE_PIC);
        form.addParams("uid", LoginUtils.getUid(context));
        form.addParams("token", LoginUtils.getToken(context));
        form.addParams("clientType", "1");
        // Each entry of the map becomes one file part under the array field "store[]", so several
        // pictures go in a single request.
        form.files("store[]", map)
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        view.progressHide();
                        view.picUploadFail("网络错误");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("pic", response.toString());
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // getString makes a missing "code" key throw, which is handled by the
                            // catch below.
                            String code = jsonObject.getString("code");
                            String msg = JsonUtil.optMsg(response.toString());
                            switch (code) {
                                case "1":
                                    // On success "path" must be a JSON array. Any other type
                                    // throws and ends in picUploadFail.
                                    JSONArray jsonArray = jsonObject.getJSONArray("path");
                                    // The string starts empty, so an empty array results in
                                    // picUploadSuccess with "".
                                    String pic_url = "";
                                    for (int i = 0;i< jsonArray.length();i++){
                                        // The first element gets no leading comma. For example,
                                        // ["a.jpg","b.jpg","c.jpg"] becomes "a.jpg,b.jpg,c.jpg".
                                        if (i == 0) {
                                            pic_url += jsonArray.getString(i);
                                        } else {
                                            pic_url += "," + jsonArray.getString(i);
                                        }
                                    }
                                    view.picUploadSuccess(pic_url);
                                    break;
                                default:
                                    view.picUploadFail(msg);
                                    break;
                            }
                            view.progressHide();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.picUploadFail("网络错误");
                            // The catch must hide the indicator itself because the throw skips the
                            // progressHide in the try.
                            view.progressHide();
                        }
                    }
                });

    }

}
