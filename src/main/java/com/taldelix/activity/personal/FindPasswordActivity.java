/*
 * Resets a forgotten password using an SMS code. Typing a phone number enables the code button
 * only while IsPhoneNumber accepts it. A successful code request starts a 60-second countdown that
 * disables the button and writes the remaining seconds into its label. The next button checks the
 * fields in order, then posts phone, code and both passwords, and shows the reply in a dialog
 * whose button closes the screen on success. The button's label doubles as countdown state for the
 * phone watcher, and onDestroy cancels the timer.
 */
package com.taldelix.activity.personal;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackString;
import com.taldelix.util.IsPhoneNumber;
import com.taldelix.util.LogUtils;
import com.taldelix.util.ReturnCode;
import com.taldelix.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_tel, et_confirm, et_password, et_code;
    private Button bt_next;
    private Button bt_code;
    /**
     * Countdown for the code button. It is created in initViews and started only after the server
     * accepts a code request.
     */
    private Timer timer;
    private ImageView iv_clear;
    private ImageView iv_clear_confim;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_find_password);
    }

    @Override
    public void initViews() {
        // 60000 ms in total with 1000 ms ticks gives about one label update per second for a
        // minute.
        timer = new Timer(60000, 1000);
        et_tel = findViewById(R.id.et_tel);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        et_confirm = findViewById(R.id.et_confirm);
        bt_next = findViewById(R.id.bt_next);
        bt_code = findViewById(R.id.bt_code);
        iv_clear = findViewById(R.id.iv_clear);
        iv_clear_confim = findViewById(R.id.iv_clear_confim);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching bt_code after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initListeners() {
        bt_next.setOnClickListener(this);
        bt_code.setOnClickListener(this);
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
                //验证码启用状态逻辑
                if (!bt_code.getText().toString().contains("重试")) {
                    // An invalid number makes the button unclickable and greys it with viewColor.
                    // A valid one restores clickability and colorTheme.
                    if (IsPhoneNumber.isMobileNO(et_tel.getText().toString())) {
                        bt_code.setClickable(true);
                        bt_code.setBackgroundResource(R.color.colorTheme);
                    } else {
                        bt_code.setClickable(false);
                        bt_code.setBackgroundResource(R.color.viewColor);
                    }
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the password field holds text.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
        et_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm field's clear icon follows the same rule.
                if (s.length() > 0) {
                    iv_clear_confim.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_confim.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_code://获取验证码
                httpMobileCode();
                break;
            case R.id.iv_clear:
                // Emptying the field fires the password watcher, which then hides iv_clear because
                // the length is 0.
                et_password.setText("");
                break;
            case R.id.iv_clear_confim:
                et_confirm.setText("");
                break;
            case R.id.bt_next://下一步
                // The checks run in order and stop at the first failure: phone format, code,
                // password, confirm, then whether the two passwords are equal. http() runs only
                // when all of them pass.
                if (IsPhoneNumber.isMobileNO(et_tel.getText().toString()) == false) {
                    ToastUtils.longToast(FindPasswordActivity.this, "请输入正确的手机号");
                } else if (et_code.getText().toString().equals("")) {
                    ToastUtils.longToast(FindPasswordActivity.this, "请输入验证码");
                } else if (et_password.getText().toString().equals("")) {
                    ToastUtils.longToast(FindPasswordActivity.this, "请输入密码");
                } else if (et_confirm.getText().toString().equals("")) {
                    ToastUtils.longToast(FindPasswordActivity.this, "请输入确认密码");
                } else if (et_password.getText().toString().equals(et_confirm.getText().toString()) == false) {
                    ToastUtils.longToast(FindPasswordActivity.this, "密码与确认密码不匹配");
                } else {
                    http();
                }
                break;
        }
    }

    public void httpMobileCode() {
        // The phone text is sent exactly as typed, along with fixed values for clientType,
        // code_source and type.
        OkHttpUtils.post().url(Constants.API_MOBILECODE).addParams("mobile", et_tel.getText().toString())
                .addParams("clientType", "1")
                .addParams("code_source", "2")
                .addParams("type", "1").build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            LogUtils.i("CODE", response.toString());
                            String s = object.getString("code");
                            // Only code "1" starts the countdown. Any other code leaves the button
                            // as it was and explains the failure in a dialog.
                            if (s.equals("1")) {
                                timer.start();
                            } else {
                                AlertDialog dialog = new AlertDialog(FindPasswordActivity.this)
                                        .builder().setTitle("提示");
                                // "-1" gets a fixed send-failure message. Every other code is
                                // turned into text by ReturnCode.getMsg.
                                if (s.equals("-1")) {
                                    dialog.setMsg("发送失败");
                                } else {
                                    dialog.setMsg(ReturnCode.getMsg(s));
                                }
                                // The button's listener does nothing itself.
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that has no code, is only logged. No
                            // countdown starts and nothing is shown to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void http() {
        // Both password and confirm_password are sent, even though their equality was already
        // checked in onClick.
        OkHttpUtils.post().url(Constants.API_FIND_PASSWORD).addParams("clientType", "1")
                .addParams("mobile", et_tel.getText().toString())
                .addParams("code", et_code.getText().toString())
                .addParams("password", et_password.getText().toString())
                .addParams("confirm_password", et_confirm.getText().toString()).build().execute(new CallbackString() {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    LogUtils.i("FindPassword", response.toString());
                    JSONObject object = new JSONObject(response.toString());
                    String code = object.getString("code");
                    String msg = "";
                    // Code "1" maps to the fixed success text, and every other code uses
                    // ReturnCode.getMsg.
                    if (code.equals("1")) {
                        msg = "修改成功";
                    } else {
                        msg = ReturnCode.getMsg(code);
                    }
                    AlertDialog dialog=new AlertDialog(FindPasswordActivity.this).builder();
                    dialog.setMsg(msg);
                    // The message is copied into a final local so the anonymous listener can read
                    // it.
                    final String s = msg;
                    dialog.setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing depends on the message text, not the code. Any message
                            // containing "成功", including one returned by ReturnCode.getMsg, closes
                            // the screen.
                            if(s.contains("成功")){
                                FindPasswordActivity.this.finish();
                            }
                        }
                    });
                    dialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or that has no code, gets a server-error toast,
                    // and the screen stays open.
                    ToastUtils.longToast(FindPasswordActivity.this, "服务器响应异常");
                }
            }
        });
    }


    /**
     * Drives the code button's countdown. Each tick rewrites its label, and onFinish restores it.
     */
    class Timer extends CountDownTimer {
        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_code.setBackgroundResource(R.color.viewColor);
            bt_code.setClickable(false);
            // Integer division drops the fraction, so 59500 ms left shows "59 秒后重试". Every tick
            // also reapplies the disabled look and unclickable state.
            bt_code.setText(millisUntilFinished / 1000 + " 秒后重试");
        }

        @Override
        public void onFinish() {
            // Restores the enabled look, and the label without "重试" lets the phone watcher toggle
            // the button again.
            bt_code.setText("重新获取");
            bt_code.setClickable(true);
            bt_code.setBackgroundResource(R.color.colorTheme);
        }
    }
}
