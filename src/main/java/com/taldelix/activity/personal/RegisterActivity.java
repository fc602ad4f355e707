/*
 * Registers a new account through three chained requests and then opens the main screen. A tap on
 * the code button posts the phone number for an SMS code; if the reply code is "1", a 60-second
 * countdown starts and keeps that button disabled. A tap on register checks the form locally and
 * posts it. After a successful registration the activity logs in with the same phone and password,
 * stores mobile, uid and token in shared preferences, and then posts the device location under
 * that uid. The reply to that last request starts MainActivity.
 */
package com.taldelix.activity.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.Constants;
import com.taldelix.MainActivity;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.IsPhoneNumber;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LocationUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.ReturnCode;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Form fields read directly at request time, so every request sends whatever text they hold at
     * that moment.
     */
    private EditText et_code, et_nick, et_tel, et_password, et_spread, et_password_two;
    private TextView bt_code;
    private Button bt_regis;
    private ImageView iv_clear, iv_clear_confim;
    /**
     * Countdown shared by the code request, which starts it on success, and onDestroy, which
     * cancels it.
     */
    private CodeTimer time;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return to this screen, so the code button stays
        // disabled until the phone field changes again or the countdown finishes.
        bt_code.setClickable(false);
    }

    @Override
    public void initViews() {
        et_code = findViewById(R.id.et_code);
        bt_code = findViewById(R.id.bt_code);
        bt_regis = findViewById(R.id.bt_regis);
        et_password = findViewById(R.id.et_password);
        et_password_two = findViewById(R.id.et_password_two);
        et_tel = findViewById(R.id.et_tel);
        et_nick = findViewById(R.id.et_nick);
        et_spread = findViewById(R.id.et_spread);
        iv_clear = findViewById(R.id.iv_clear);
        iv_clear_confim = findViewById(R.id.iv_clear_confim);

        // Asks for both location permissions only when neither is granted; httpLocation later
        // reads the position after login. The request code 2 is not handled in the code shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        }
    }

    @Override
    public void initData() {
        // 60000 ms in total with a tick every 1000 ms gives the 60-second lock on the code button.
        time = new CodeTimer(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Stops pending ticks so CodeTimer does not update bt_code after the activity is gone.
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initListeners() {
        bt_code.setOnClickListener(this);
        bt_regis.setOnClickListener(this);
        iv_clear_confim.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        et_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables the code button only when the label does not contain 重试, the word onTick
                // writes during the countdown, and the trimmed number passes
                // IsPhoneNumber.isMobileNO. The watcher only ever enables the button; it never
                // disables it.
                if (!bt_code.getText().toString().contains("重试") && IsPhoneNumber.isMobileNO(
                        et_tel.getText().toString().trim())) {
                    bt_code.setClickable(true);
                    bt_code.setBackgroundResource(R.color.colorTheme);
                }
            }
        });
        // Each password field toggles the visibility of its own clear icon.
        et_password.addTextChangedListener(new EditWatcher(iv_clear));
        et_password_two.addTextChangedListener(new EditWatcher(iv_clear_confim));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_code:
                httpMobileCode();
                break;
            case R.id.iv_clear:
                et_password.setText("");
                break;
            case R.id.iv_clear_confim:
                et_password_two.setText("");
                break;
            case R.id.bt_regis:
                // Checks run in a fixed order and only the first failure is shown: empty phone or
                // code, then password mismatch, then length, then nickname.
                if ("".equals(et_tel.getText().toString()) || "".equals(
                        et_code.getText().toString())) {
                    ToastUtils.shortToast(this, "手机号和验证码不能为空");
                } else if (!(et_password.getText().toString()).equals(
                        et_password_two.getText().toString())) {
                    // Compares the raw text exactly, so any difference in whitespace or case
                    // counts as a mismatch.
                    ToastUtils.shortToast(this, "请确认密码");
                } else if ((et_password.getText().toString()).length() < 6) {
                    // Only the lower bound is checked here; a 5-character password stops, and a
                    // 6-character one goes on to the nickname check.
                    ToastUtils.shortToast(this, "请输入正确密码，6-20位");
                } else {
                    // Nickname length must be from 2 to 10 inclusive: "A" (1) is rejected, and
                    // "AB" (2) passes.
                    if ((et_nick.getText()).length() < 2 || (et_nick.getText()).length() > 10) {
                        ToastUtils.shortToast(this, "请输入2-10位昵称");
                    } else {
                        httpRegister();
                    }
                }
                break;
        }
    }

    /**
     * 注册时短信验证码
     */
    public void httpMobileCode() {
        // code_source and clientType are sent as the constant "1"; the number is sent untrimmed,
        // even though the watcher trims it before validating.
        OkHttpUtils.post()
                .url(Constants.API_MOBILECODE)
                .addParams("mobile", et_tel.getText().toString())
                .addParams("code_source", "1")
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("MobileCode", response.toString());
                        // The reply code is compared as a string: "1" starts the countdown, "-1"
                        // gets a fixed failure message, and any other code is mapped through
                        // ReturnCode.getMsg.
                        String s = JsonUtil.optCode(response.toString());
                        if (!s.equals("1")) {
                            AlertDialog dialog = new AlertDialog(RegisterActivity.this).builder()
                                    .setTitle("提示");
                            if (s.equals("-1")) {
                                dialog.setMsg("发送失败");
                            } else {
                                dialog.setMsg(ReturnCode.getMsg(s));
                            }
                            // The button handler is empty; it gives the dialog a confirm button
                            // and takes no further action.
                            dialog.setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            dialog.show();
                        } else {
                            // Starting the timer only after the reply succeeds means a failed
                            // request leaves the button usable for an immediate retry.
                            time.start();
                        }
                    }
                });
    }

    /**
     * 注册
     */
    public void httpRegister() {
        // Both password fields are sent, so the server receives the confirmation too, although
        // onClick has already checked that the two match.
        Map<String, String> param = new HashMap<>();
        param.put("mobile", et_tel.getText().toString());
        param.put("password", et_password.getText().toString());
        param.put("repassword", et_password_two.getText().toString());
        param.put("captcha", et_code.getText().toString());
        param.put("realname", et_nick.getText().toString());
        param.put("spreading_code", et_spread.getText().toString());
        param.put("clientType", "1");
        okHttpPost(Constants.API_REGISTER, param, new CallbackWithdialog(RegisterActivity.this) {
            @Override
            public void onResponse(Object response, int id) {
                LogUtils.i("Register", response.toString());
                String code = JsonUtil.optCode(response.toString());
                // On success, the phone and password are read again from the fields and used to
                // log in at once, so the user never has to type them on a login screen.
                if (code.equals("1")) {
                    ToastUtils.longToast(RegisterActivity.this, "注册成功");
                    loginHttp(et_tel.getText().toString(), et_password.getText().toString());

                } else {
                    AlertDialog dialog = new AlertDialog(RegisterActivity.this).builder().setTitle(
                            "提示");
                    dialog.setMsg(ReturnCode.getMsg(code));
                    dialog.setPositiveButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                }
            }
        });

    }

    /**
     * 登陆
     */
    private void loginHttp(final String mobile, String password) {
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
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // Only code "1" stores credentials; any other code leaves preferences
                            // untouched and the activity open.
                            if (object.optString("code").equals("1")) {
                                // The "data" value is read as a string and parsed into its own
                                // JSONObject, once for id and once for token; a missing key throws
                                // JSONException, which skips the dismiss below.
                                String uid = new JSONObject(
                                        object.getString("data")).getString("id");
                                String token = new JSONObject(
                                        object.getString("data")).getString("token");
                                // uid must be stored before httpLocation runs, because
                                // httpLocation reads it back from preferences rather than taking a
                                // parameter.
                                SharedPreferencesUtils.getInstance(RegisterActivity.this).put(
                                        "mobile", mobile);
                                SharedPreferencesUtils.getInstance(RegisterActivity.this).put(
                                        "uid", uid);
                                SharedPreferencesUtils.getInstance(RegisterActivity.this).put(
                                        "token", token);
                                httpLocation();

                                // finish runs right after the location request is sent, without
                                // waiting for its reply; the reply callback still uses this
                                // activity as the context to start MainActivity.
                                finish();
                            }
                            // The loading dialog is dismissed for every parsed reply, whether or
                            // not login succeeded.
                            dialogLoading.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void httpLocation() {
        // The location is read synchronously when this method runs, just after login.
        LocationUtil locationUtil = new LocationUtil(this);
        double latitude = locationUtil.getLatitude();
        double longitude = locationUtil.getLongitude();
        String address = locationUtil.getAddress(latitude, longitude);
        // Coordinates are turned into strings by concatenation with "", so for example 31.2
        // becomes "31.2"; register_from is the constant "1".
        OkHttpUtils.post()
                .url(Constants.API_USER_LOCATION)
                .addParams("clientType", "1")
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid"))
                .addParams("register_from", "1")
                .addParams("address", address)
                .addParams("long", longitude+"")
                .addParams("lat", latitude+"")
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("location", response.toString());
                        // MainActivity starts for any reply the callback passes to onResponse,
                        // whatever its code.
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);

                    }


                });
    }


    /**
     * Drives the code button's label and clickable state for the length of the lock.
     */
    class CodeTimer extends CountDownTimer {

        /**
         * @param millisInFuture 总时间
         * @param countDownInterval 间隔时间
         */
        public CodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_code.setBackgroundResource(R.color.viewColor);
            bt_code.setClickable(false);
            // Whole seconds come from integer division, so 42500 ms left shows as "42 秒后重试".
            String s = millisUntilFinished / 1000 + " 秒后重试";
            bt_code.setText(s);
        }

        @Override
        public void onFinish() {
            // The new label no longer contains 重试, so the phone watcher can enable the button
            // again.
            bt_code.setText("重新获取");
            bt_code.setClickable(true);
            bt_code.setBackgroundResource(R.color.colorTheme);
        }
    }

    /**
     * Shows the given clear icon while its field has text and hides it, with GONE, when the field
     * is empty.
     */
    public class EditWatcher implements TextWatcher {
        public View view;

        public EditWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

}
