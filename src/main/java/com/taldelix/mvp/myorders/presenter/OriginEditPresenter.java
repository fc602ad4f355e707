/*
 * Drives an edit screen for one entry. originDetail loads it into an OriginEditBean, picUpload
 * sends image files and returns their URLs as one string, and originEdit submits the edited
 * fields. Detail and edit go through BasePresenter.okHttpPost, while the upload builds a multipart
 * POST directly with OkHttpUtils. Only originDetail shows progress. picUpload hides it only on
 * failure, and originEdit hides it on every outcome, so any progress showing during a successful
 * upload stays up until something else, such as originEdit's reply, hides it.
 */
package com.taldelix.mvp.myorders.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.myorders.OriginEditBean;
import com.taldelix.mvp.myorders.contract.OriginEditContract;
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

public class OriginEditPresenter extends BasePresenter implements OriginEditContract.OriginEditPresenter {

    /**
     * Set once by the constructor and read by every callback.
     */
    public OriginEditContract.OriginEditView view;

    public OriginEditPresenter(OriginEditContract.OriginEditView view) {
        this.view = view;
    }

    @Override
    public void picUpload(Map<String, File> params) {
        // Adds a fixed clientType field of "1", and every file in the map goes under the single
        // field name "pic[]".
        OkHttpUtils.post().url(Constants.API_ORIGIN_PICUPLOAD)
                .addParams("clientType", "1")
                .files("pic[]", params).build().execute(new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                view.hideProgress();
                view.picUploadFail();
            }

            @Override
            public void onResponse(Object response, int id) {
                // The whole parse sits in one try, so a non-JSON body or a missing "data" array
                // ends in picUploadFail, with progress hidden.
                try {
                    LogUtils.i("pic", response.toString());
                    JSONObject obj = new JSONObject(response.toString());
                    // Here the code is read with getString, not JsonUtil.optCode. A response
                    // without "code" throws and is reported as an upload failure.
                    if (obj.getString("code").equals("1")) {
                        JSONArray array = obj.getJSONArray("data");
                        String url = "";
                        // Joins the URLs with commas and no trailing separator. Data
                        // ["a.jpg","b.jpg"] gives "a.jpg,b.jpg", a single entry gives just that
                        // entry, and an empty array gives "", which still goes to
                        // picUploadSuccess.
                        for (int i = 0; i < array.length(); i++) {
                            if (i == 0) {
                                url += array.getString(i);
                            } else {
                                url += "," + array.getString(i);
                            }
                        }
                        // Progress is not hidden on this path, unlike both failure paths.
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
    public void originEdit(Map<String, String> params) {
        // Shows no progress of its own, but hides it after every outcome below.
        okHttpPost(Constants.API_EDIT_ORIGIN, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // No reply body exists on a transport error, so a fixed text replaces the server
                // message.
                view.editFail("网络错误");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Origin_edit", response.toString());
                // Only code "1" counts as success; the server message is passed on only when the
                // edit fails.
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    view.editSuccess();
                } else {
                    view.editFail(msg);
                }
                view.hideProgress();
            }
        });
    }

    @Override
    public void originDetail(Map<String, String> params) {
        // The only method in this class that shows progress before posting.
        view.showProgress();
        okHttpPost(Constants.API_EDIT_ORIGIN_DETAIL, params, new CallbackString() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // Uses fixed text because a transport error has no server message, and hides
                // progress after reporting.
                view.showFail("网络错误");
                view.hideProgress();
            }

            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Origin_Detail", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    try {
                        // The bean is built from the "data" object. If that object is missing or
                        // malformed, showFail is called, and progress is still hidden below.
                        view.showSuccess(new OriginEditBean(new JSONObject(response.toString())
                                .getJSONObject("data")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        view.showFail("网络错误");
                    }
                } else {
                    view.showFail(msg);
                }
                view.hideProgress();
            }
        });
    }
}
