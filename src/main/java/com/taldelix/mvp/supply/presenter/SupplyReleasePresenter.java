/*
 * Handles publishing a supply entry. picUpload sends image files as a multipart request and hands
 * the view the returned URLs as one comma-joined string. supplyRelease posts the form map and
 * reports the outcome. picUpload calls hideProgress only on its failure paths, and supplyRelease
 * calls it after any reply. A progress indicator shown by the view therefore stays up from a
 * successful upload until the release reply.
 */
package com.taldelix.mvp.supply.presenter;

import com.taldelix.Constants;
import com.taldelix.base.BasePresenter;
import com.taldelix.mvp.supply.contract.SupplyReleaseContract;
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

public class SupplyReleasePresenter extends BasePresenter implements SupplyReleaseContract.SupplyReleasePresenter {

    public SupplyReleaseContract.SupplyReleaseView view;

    public SupplyReleasePresenter(SupplyReleaseContract.SupplyReleaseView view) {
        this.view = view;
    }

    @Override
    public void picUpload(Map<String, File> map) {
        // Built directly with OkHttpUtils because files are sent. Each map entry becomes one file
        // part under the field "pic[]", alongside a fixed clientType of "1".
        OkHttpUtils.post()
            .url(Constants.API_UPLOADPIC)
            .addParams("clientType", "1")
            .files("pic[]", map)
            .build()
            .execute(new CallbackString() {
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
                        JSONObject object = new JSONObject(response.toString());
                        // getString throws if "code" is missing; that counts as a failed upload.
                        if(object.getString("code").equals("1")) {
                            JSONArray array = object.getJSONArray("data");
                            // Joined with commas and no trailing separator:
                            // ["a.jpg","b.jpg","c.jpg"] becomes "a.jpg,b.jpg,c.jpg". An empty
                            // array gives "" and still counts as success.
                            String pic_url = "";
                            for(int i = 0; i < array.length(); i++) {
                                if(i == 0) {
                                    pic_url += array.getString(i);
                                } else {
                                    pic_url += ("," + array.getString(i));
                                }
                            }
                            // Progress is left visible on success.
                            view.picUploadSuccess(pic_url);
                        } else {
                            view.hideProgress();
                            view.picUploadFail();
                        }
                    } catch(JSONException e) {
                        e.printStackTrace();
                        // A parse error is handled like a non-"1" code: progress is hidden and
                        // picUploadFail is called.
                        view.hideProgress();
                        view.picUploadFail();
                    }
                }
            });
    }

    @Override
    public void supplyRelease(Map<String, String> map) {
        okHttpPost(Constants.API_SUPPLY_RELEASE, map, new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Supply_release", response.toString());
                String code = JsonUtil.optCode(response.toString());
                String msg = JsonUtil.optMsg(response.toString());
                // Only code "1" counts as released; any other code passes the server message to
                // releaseFail.
                if(code.equals("1")) {
                    view.releaseSuccess();
                } else {
                    view.releaseFail(msg);
                }
                // Runs after either outcome of a received reply.
                view.hideProgress();
            }
        });
    }
}
