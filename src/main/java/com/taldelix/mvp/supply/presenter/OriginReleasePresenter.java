/*
 * Drives the origin supply release screen in two steps. picUpload sends the chosen picture files
 * as multipart parts and reports the server's paths as one comma-separated string. supplyRelease
 * then posts the filled form. Both report back through the OriginReleaseView, which also owns the
 * progress indicator; this class only ever hides it, on upload failure and after each release
 * response.
 */
package com.taldelix.mvp.supply.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.supply.contract.OriginReleaseContract;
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

public class OriginReleasePresenter extends BasePresenter implements OriginReleaseContract.OriginReleasePresenter {
    public OriginReleaseContract.OriginReleaseView view;


    public OriginReleasePresenter(OriginReleaseContract.OriginReleaseView view) {
        this.view = view;
    }

    @Override
    public void picUpload(Map<String, File> map) {
        // Every File in the map is sent as a multipart part under the field name pic[], together
        // with a clientType parameter of 1.
        OkHttpUtils.post().url(Constants.API_ORIGIN_PICUPLOAD)
                .addParams("clientType", "1")
                .files("pic[]", map)
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure, progress is hidden before the failure is reported,
                        // so the view is not left waiting.
                        super.onError(call, e, id);
                        view.hideProgress();
                        view.picUploadFail();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        JSONObject jsonObject;
                        try {
                            LogUtils.i("pic", response.toString());
                            jsonObject = new JSONObject(response.toString());
                            // getString throws when code is absent, which leads to the catch and a
                            // failed upload.
                            String code = jsonObject.getString("code");
                            if (code.equals("1")) {
                                JSONArray array = jsonObject.getJSONArray("data");
                                // Joins the returned paths with commas and no trailing separator:
                                // ["a.jpg","b.jpg"] gives "a.jpg,b.jpg". An empty data array gives
                                // an empty string that is still reported as success.
                                String url = "";
                                for (int i = 0; i <array.length(); i++) {
                                    if (i == 0){
                                        url = url + array.getString(i);
                                    } else {
                                        url = url + "," + array.getString(i);
                                    }
                                }
                                view.picUploadSuccess(url);
                            } else {
                                // Progress is hidden on the failure paths; the success branch
                                // leaves it to the view.
                                view.hideProgress();
                                view.picUploadFail();
                            }
                        } catch (JSONException e) {
                            // A malformed reply is handled the same way as a non-"1" code.
                            e.printStackTrace();
                            view.hideProgress();
                            view.picUploadFail();
                        }
                    }
                });
    }

    @Override
    public void supplyRelease(Map<String, String> map) {
        okHttpPost(Constants.API_ORIGIN_RELEASE, map, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Origin_release", response.toString());
                // optCode and optMsg read code and msg from the raw reply; the message is used
                // only when the release fails.
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                if (code.equals("1")) {
                    view.releaseSuccess();
                } else {
                    view.releaseFail(msg);
                }
                // Runs after both branches, so the indicator is hidden whatever the code.
                view.hideProgress();
            }
        });
    }
}
