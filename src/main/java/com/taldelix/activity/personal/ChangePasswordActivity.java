/*
 * Lets a logged-in user change their password. The click handler checks the two new-password
 * fields locally, then posts the stored uid and token with the old and new passwords. The reply's
 * code decides the toast. On success the stored uid, mobile and token are blanked and the login
 * screen is opened, so the user has to sign in again.
 */
package com.taldelix.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

public class ChangePasswordActivity extends BaseActivity {

    private EditText et_new,et_old;
    private EditText et_new_sure;
    private TextView bt_change;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_password);
    }

    @Override
    public void initViews() {
        et_new = findViewById(R.id.et_new);
        et_new_sure = findViewById(R.id.et_new_sure);
        et_old = findViewById(R.id.et_old);
        bt_change = findViewById(R.id.bt_change);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        bt_change.setOnClickListener(new ClickListener());
    }

    class ClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The match check runs before the length check. Mismatched entries are reported even
            // when both are also too short.
            if (et_new.getText().toString().equals(et_new_sure.getText().toString()) == false) {
                ToastUtils.longToast(ChangePasswordActivity.this, "请确认两次输入的密码一致");
                return;
            }
            // Only the lower bound is tested here. For example, "12345" (5 characters) is
            // rejected, while "123456" passes on to the request.
            if(et_new.getText().toString().length()<6){
                ToastUtils.longToast(ChangePasswordActivity.this, "请输入6-20位新密码");
                return;
            }
            // uid and token are read from SharedPreferencesUtils when the button is clicked, so
            // the request carries whatever session is stored at that moment.
            OkHttpUtils.post().url(Constants.API_PASSWORD)
                    .addParams("uid", SharedPreferencesUtils.getInstance(ChangePasswordActivity.this).get("uid"))
                    .addParams("token", SharedPreferencesUtils.getInstance(ChangePasswordActivity.this).get("token"))
                    .addParams("old_password", et_old.getText().toString())
                    .addParams("new_password", et_new.getText().toString())
                    .addParams("clientType", "1").build().execute(new CallbackWithdialog(ChangePasswordActivity.this) {
                @Override
                public void onResponse(Object response, int id) {
                    LogUtils.i("change_password", response.toString());
                    // The extracted code string picks the message. "1" means success, and "0", "4"
                    // and "42" each have their own toast. Any other value falls to the generic
                    // failure toast in default.
                    String result = JsonUtil.optCode(response.toString());
                        switch (result) {
                            case "1":   //修改成功
                                ToastUtils.longToast(ChangePasswordActivity.this, "修改成功");
                                // finish() only requests the close. The preference writes and
                                // startActivity below still run in this same callback.
                                ChangePasswordActivity.this.finish();
                                // Blanking these three stored values ends the local session before
                                // the login screen opens.
                                SharedPreferencesUtils.getInstance(ChangePasswordActivity.this).put("uid","");
                                SharedPreferencesUtils.getInstance(ChangePasswordActivity.this).put("mobile","");
                                SharedPreferencesUtils.getInstance(ChangePasswordActivity.this).put("token","");
                                Intent intent=new Intent(ChangePasswordActivity.this,LoginActivity.class);
                                startActivity(intent);
                                break;
                            case "0"://修改失败
                                ToastUtils.longToast(ChangePasswordActivity.this, "修改失败");
                                break;
                            case "4"://新密码与旧密码相同，修改失败
                                ToastUtils.longToast(ChangePasswordActivity.this, "新密码与旧密码相同，修改失败");
                                break;
                            case "42"://密码错误
                                ToastUtils.longToast(ChangePasswordActivity.this, "旧密码不正确");
                                break;
                            default:
                                ToastUtils.longToast(ChangePasswordActivity.this, "修改失败");
                                break;
                        }
                }
            });
        }
    }
}
