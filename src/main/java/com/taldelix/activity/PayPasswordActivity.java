/*
 * Lets the user set a payment password by typing it twice and sending both entries to the
 * pay-password endpoint. Each field has a clear icon that an EditWatcher shows only while that
 * field holds text. The next button posts both entries as typed, with the stored uid and token,
 * and nothing is compared on the client. The server's code picks the message shown in an alert,
 * and only code "1" closes the screen once the alert is confirmed.
 */
package com.taldelix.activity;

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
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**设置支付密码界面*/
public class PayPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are filled in initViews, and initListeners dereferences them, so initViews must have
     * run before listeners are attached.
     */
    private EditText et_password,et_pwd_confirm;
    private Button btn_next;
    private ImageView iv_clear,iv_clear_confim;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_pay_password);
    }

    @Override
    public void initViews() {
        et_password = findViewById(R.id.et_password);
        et_pwd_confirm = findViewById(R.id.et_pwd_confirm);//确认密码
        btn_next = findViewById(R.id.btn_next);//下一步
        iv_clear= findViewById(R.id.iv_clear);
        iv_clear_confim = findViewById(R.id.iv_clear_confim);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        btn_next.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        iv_clear_confim.setOnClickListener(this);
        // Each field gets its own watcher bound to its own clear icon, so the two icons show and
        // hide independently.
        et_password.addTextChangedListener(new EditWatcher(iv_clear));
        et_pwd_confirm.addTextChangedListener(new EditWatcher(iv_clear_confim));
    }

    /**设置支付密码*/
    private void httpPayPwd(){
        // Both passwords go out exactly as typed, and mismatch and format checks come back from
        // the server as codes 122 and 121. uid falls back to an empty string when nothing is
        // stored.
        OkHttpUtils.post()
                .url(Constants.API_PAY_PASSWORD)
                .addParams("clientType","1")
                .addParams("pay_pass",et_password.getText().toString())
                .addParams("repeat_pay_pass",et_pwd_confirm.getText().toString())
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid",""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackWithdialog(this) {

                    @Override
                    public void onError(Call call, Exception e, int id) {//请求失败
                        // The base callback's error handling runs first, and the alert is shown
                        // after it.
                        super.onError(call, e, id);
                        AlertDialog dialog=new AlertDialog(PayPasswordActivity.this).builder().setTitle("提示");
                        dialog.setMsg("网络错误，请稍后再试");
                        // The button's listener is empty, so the screen stays open and the entered
                        // passwords are kept for another attempt.
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("PayPassword",response.toString());
                        // The code selects the message. For example, "122" gives the mismatch
                        // text, while any unlisted code such as "500" falls to the default
                        // "failed, try later" text.
                        String code=JsonUtil.optCode(response.toString());
                        String msg="";
                        switch (code){
                            case "1":
                                msg="设置成功";
                                break;
                            case "0":
                                msg="设置失败";
                                break;
                            case "121"://支付密码格式不正确
                                msg="支付密码格式不正确";
                                break;
                            case "122"://两次密码输入不一致
                                msg="两次密码输入不一致";
                                break;
                            default:
                                msg="设置失败，请稍后再试";
                                break;

                        }
                        // The alert's click listener reads this copy to decide whether to close
                        // the screen.
                        final String finalCode = code;
                        AlertDialog dialog=new AlertDialog(PayPasswordActivity.this).builder().setTitle("提示");
                        dialog.setMsg(msg);
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only success closes the activity. Any failure leaves the fields
                                // filled so the user can correct them.
                                if(finalCode.equals("1"))finish();
                            }
                        });
                        dialog.show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clearing a field with setText("") triggers its watcher, which then hides that field's
        // clear icon again.
        switch (v.getId()){
            case R.id.iv_clear:
                et_password.setText("");
                break;
            case R.id.iv_clear_confim:
                et_pwd_confirm.setText("");
                break;
            case R.id.btn_next:
                httpPayPwd();
                break;
        }
    }

    /**
     * Only afterTextChanged does any work here. Until the first edit, the icon keeps whatever
     * visibility the layout gives it.
     */
    public class EditWatcher implements TextWatcher {

        public View view;
        public EditWatcher(View view){
            this.view=view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing the first character makes the icon VISIBLE, and deleting the last character
            // sets it to GONE.
            if (s.length() > 0) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    };
}
