/*
 * Fetches the signed-in user's profile and sends the reply to one of three view states. Unlike the
 * other presenters, it builds the POST itself with OkHttpUtils, adding uid and token read from
 * shared preferences plus fixed version and clientType values.
 */
package com.taldelix.mvp.mine.presenter;

import android.content.Context;

import com.taldelix.Constants;
import com.taldelix.mvp.mine.UserInfoBean;
import com.taldelix.mvp.mine.contract.MineContract;
import com.taldelix.net.CallbackString;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePresenter implements MineContract.MinePresenter {

    public MineContract.MineView mineView;

    public MinePresenter(MineContract.MineView mineView) {
        this.mineView = mineView;
    }

    @Override
    public void refreshUserInfo(Context context) {
        // onError is not overridden here, so this class makes no view call when the request itself
        // fails.
        OkHttpUtils
                .post()
                .url(Constants.API_USER)
                .addParams("uid", SharedPreferencesUtils.getInstance(context).get("uid"))
                .addParams("token", SharedPreferencesUtils.getInstance(context).get("token"))
                .addParams("version", "1")
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("userInfo", response.toString());
                        JSONObject object;
                        try {
                            object = new JSONObject(response.toString());
                            // getString throws when code is absent; that JSONException is only
                            // printed, so the view receives no call at all.
                            String code = object.getString("code");
                            if (code.equals("1")) {
                                // optJSONObject returns null instead of throwing when data is
                                // missing or not an object, and that null goes to the bean
                                // constructor.
                                UserInfoBean userInfoBean = new UserInfoBean(object.optJSONObject("data"));
                                mineView.showUserInfo(userInfoBean);
                            } else if (code.equals("103")) {
                                mineView.loginInvalid();
                            } else {
                                mineView.showNoLogin();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
