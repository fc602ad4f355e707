/*
 * Signs a user in either with a typed phone and password or through WeChat. onClick checks the
 * form and calls loginHttp. The WeChat path goes through the ShareSDK listener, whose onComplete
 * hands the profile to wxLoginHttp on the UI thread. Both requests carry this device's JPush
 * registration id and clientType "1". Both treat a response code of "1" as success: they pass the
 * returned id and token to saveLogin, which writes them with the mobile into
 * SharedPreferencesUtils, and then finish. Any other code opens showTip with a message, and an
 * unparsable response is only printed.
 */
package com.taldelix.activity.personal;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.IsPhoneNumber;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.taldelix.util.ReturnCode;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面：手机号和密码登录，或微信登录。成功后保存 uid 和 token（手机号登录还有 mobile）并关闭，
 * 回到打开它的页面。微信账号没有绑定手机时保存空的 mobile，并转去绑定手机。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references filled by initViews; the listeners set in initListeners depend on them, so
     * initViews must run first.
     */
    private EditText et_tel, et_password;
    private ImageView iv_clear;
    private Button bt_login;
    private TextView tv_register, tv_forget, tv_wechat;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        et_tel = findViewById(R.id.et_tel);
        et_password = findViewById(R.id.et_password);
        iv_clear = findViewById(R.id.iv_clear);
        bt_login = findViewById(R.id.bt_login);
        tv_register = findViewById(R.id.tv_register);
        tv_forget = findViewById(R.id.tv_forget);
        tv_wechat = findViewById(R.id.tv_wechat);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
        bt_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_wechat.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        // Keeps the clear button in step with the password field's content.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, after one typed character the button shows; tapping it empties the
                // field, and this callback then runs with length 0 and hides the button again.
                iv_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // The trimmed phone is both the value validated and the value sent, so surrounding
                // spaces never reach the server.
                String mobile = et_tel.getText().toString().trim();
                if (!IsPhoneNumber.isMobileNO(mobile)) {
                    ToastUtils.shortToast(this, "请输入正确的手机号");
                } else if (et_password.getText().toString().length() < 6) {
                    ToastUtils.shortToast(this, "请输入6-20位密码");
                } else {
                    hideKeyboard();
                    loginHttp(mobile, et_password.getText().toString());
                }
                break;
            case R.id.iv_clear:
                // Emptying the field fires afterTextChanged, which hides iv_clear.
                et_password.setText("");
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.tv_wechat:
                wechatLogin();
                break;
        }
    }

    /**
     * 手机号登录
     */
    private void loginHttp(final String mobile, String password) {
        // Posts the credentials to the login API; the callback below runs with the raw response
        // body as response.
        OkHttpUtils.post()
                .url(Constants.API_LOGIN)
                .addParams("mobile", mobile)
                .addParams("password", password)
                .addParams("push_id", JPushInterface.getRegistrationID(this))
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        // Only the code is logged: the answer holds the token.
                        LogUtils.i("Login", JsonUtil.optCode(response.toString()));
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // optString gives an empty string when "code" is absent, so such a
                            // response takes the error branch.
                            String code = object.optString("code");
                            if (code.equals("1")) {
                                // getJSONObject and getString throw if data, id or token is
                                // missing; the catch below then leaves nothing saved and the
                                // screen open.
                                JSONObject data = object.getJSONObject("data");
                                // The phone stored is the one the user typed, not one read from
                                // the response.
                                saveLogin(mobile, data.getString("id"), data.getString("token"));
                                ToastUtils.shortToast(LoginActivity.this, "登录成功");
                                // Closing returns the user to the screen that opened this one.
                                finish();
                            } else {
                                showTip(ReturnCode.getMsg(code));
                            }
                        } catch (JSONException e) {
                            // A malformed body is only printed: no message appears and the user
                            // stays on this screen.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 微信登录：先由微信授权取得用户资料，再交给服务器登录
     */
    private void wechatLogin() {
        // ShareSDK's WeChat platform object; the listener set next receives the outcome of
        // showUser.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, final HashMap<String, Object> res) {
                // Only the user-info result carries the profile; completions for any other action
                // are ignored.
                if (action != Platform.ACTION_USER_INFOR) {
                    return;
                }
                // The platform may answer off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Missing keys become empty strings through valueOf, so every parameter is
                        // non-null.
                        wxLoginHttp(valueOf(res, "openid"), valueOf(res, "unionid"),
                                valueOf(res, "nickname"), valueOf(res, "headimgurl"));
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // The failure and cancel toasts are also moved to the UI thread for the same
                // reason.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.shortToast(LoginActivity.this, "微信授权失败");
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.shortToast(LoginActivity.this, "已取消微信授权");
                    }
                });
            }
        });
        // Asks ShareSDK for the WeChat user's profile; the result arrives in the listener above.
        wechat.showUser(null);
    }

    /**
     * Sends the WeChat identity and profile to the server's WeChat login API. The server answers
     * in the same shape as loginHttp, plus an optional mobile.
     */
    private void wxLoginHttp(String openid, String unionid, String nickname, String head) {
        OkHttpUtils.post()
                .url(Constants.API_WX_LOGIN)
                .addParams("openid", openid)
                .addParams("unionid", unionid)
                .addParams("nickname", nickname)
                .addParams("head", head)
                .addParams("push_id", JPushInterface.getRegistrationID(this))
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("WxLogin", JsonUtil.optCode(response.toString()));
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            String code = object.optString("code");
                            if (code.equals("1")) {
                                JSONObject data = object.getJSONObject("data");
                                // An empty mobile marks the account as a WeChat login without a
                                // bound phone (LoginUtils.isWechatLogin).
                                String mobile = data.optString("mobile");
                                // An empty mobile is saved as well, replacing any phone stored by
                                // an earlier phone login.
                                saveLogin(mobile, data.getString("id"), data.getString("token"));
                                if (mobile.equals("")) {
                                    // The bind screen is started before this one finishes, so the
                                    // user lands there instead of on the previous screen.
                                    LoginUtils.goBind(LoginActivity.this);
                                }
                                finish();
                            } else {
                                // The server's own "msg" is shown when present; ReturnCode's text
                                // for the code is used only when the answer has no msg.
                                showTip(object.optString("msg", ReturnCode.getMsg(code)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Writes the three keys that later screens read back, e.g. PersonalInfoActivity reads
     * "mobile".
     */
    private void saveLogin(String mobile, String uid, String token) {
        SharedPreferencesUtils.getInstance(this).put("mobile", mobile);
        SharedPreferencesUtils.getInstance(this).put("uid", uid);
        SharedPreferencesUtils.getInstance(this).put("token", token);
    }

    /**
     * Modal notice with a single OK button; the button's listener does nothing of its own.
     */
    private void showTip(String msg) {
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
        dialog.setMsg(msg);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Converts a profile value to text, mapping a missing key to "". For example, a result without
     * "unionid" sends unionid as "".
     */
    private static String valueOf(HashMap<String, Object> res, String key) {
        Object value = res.get(key);
        return value == null ? "" : value.toString();
    }
}
