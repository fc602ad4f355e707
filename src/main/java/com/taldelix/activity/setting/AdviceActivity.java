/*
 * Collects feedback text, a phone number and an optional QQ number and posts them with the stored
 * uid and token. Content and phone must be non-empty before anything is sent. The reply code
 * chooses the message in a non-cancelable dialog, and the screen closes only after a successful
 * submission.
 */
package com.taldelix.activity.setting;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

/**意见反馈
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_content,et_tel,et_qq;
    private TextView tv_submit;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_advice);
    }

    @Override
    public void initViews() {
        et_content = findViewById(R.id.et_content);
        et_tel = findViewById(R.id.et_tel);
        et_qq = findViewById(R.id.et_qq);
        tv_submit = findViewById(R.id.tv_submit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                // One dialog is built before validation and shown for whichever check fails first;
                // if both fields are filled it is never shown.
                AlertDialog dialog = new AlertDialog(AdviceActivity.this).builder().setTitle(
                        "提示");
                // Content is checked before phone, so an empty form reports only the missing
                // content.
                if (et_content.getText().toString().equals("")){
                    dialog.setMsg("请填写内容");
                    dialog.setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                    return;
                }
                if (et_tel.getText().toString().equals("")){
                    dialog.setMsg("请填写手机号");
                    dialog.setNegativeButton("确定", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.show();
                    return;
                }
                // The phone is only checked for being non-empty here; the server's code 63 reports
                // a malformed number.
                httpSubmit();

                break;
        }
    }
    private void httpSubmit(){
        OkHttpUtils.post()
                .url(Constants.API_SUGGEST)
                .addParams("clientType", "1")
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid",""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .addParams("mobile", et_tel.getText().toString())
                .addParams("question", et_content.getText().toString())
                .addParams("qq", et_qq.getText().toString())
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("Advice",response.toString());
                        try {
                            // getString throws when "code" is missing; the broad catch then only
                            // logs it, and no dialog appears.
                            String code = new JSONObject(response.toString()).getString("code");

                            AlertDialog dialog = new AlertDialog(AdviceActivity.this).builder().setTitle(
                                    "提示");
                            String msg="";
                            // "1" means success and "63" a bad phone number; any other code shows
                            // a generic failure message.
                            if (code.equals("1")){
                                msg="提交成功";

                            }else if (code.equals("63")){
                                msg="请输入正确的手机号";

                            }else {
                                msg="提交失败";

                            }
                            dialog.setMsg(msg);
                            // Not cancelable, so the user must press the button, which is where
                            // the decision to finish is made.
                            dialog.setCancelable(false);
                            final String finalMsg = msg;
                            dialog.setNegativeButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The message text stands in for the success flag: only the
                                    // success message contains 成功, so only that case closes the
                                    // screen.
                                    if (finalMsg.contains("成功")){
                                        finish();
                                    }
                                }
                            });
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
