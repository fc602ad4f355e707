/*
 * Edits the user's display name. initData pre-fills the field from the "realname" intent extra. A
 * click then checks the new value and posts it with the stored uid and token. On a "1" code the
 * activity returns RESULT_OK to its caller, with the new name under the same "realname" key.
 */
package com.taldelix.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackString;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeRealnameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_realname;
    private TextView bt_change;
    private String realname;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_change_realname);
    }

    @Override
    public void initViews() {
        et_realname = findViewById(R.id.et_realname);
        bt_change = findViewById(R.id.bt_change);
    }

    @Override
    public void initData() {
        // The original value is kept in realname so the click handler can tell whether anything
        // changed.
        realname = getIntent().getStringExtra("realname");
        et_realname.setText(realname);
        // Moves the cursor to the end of the pre-filled text.
        et_realname.setSelection(et_realname.getText().toString().length());
    }

    @Override
    public void initListeners() {
        bt_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_change:
                // The unchanged check comes first. If the original name was empty and the field is
                // left empty, the user sees the unchanged toast rather than the empty one. If the
                // extra was absent, realname is null, equals never matches, and the later checks
                // decide.
                if (et_realname.getText().toString().equals(realname)) {
                    ToastUtils.shortToast(this, "与原称呼一致");
                }else if(et_realname.getText().toString().equals("")){
                    ToastUtils.shortToast(this,"称呼不能为空");
                }else if(et_realname.getText().toString().length()<2){
                    ToastUtils.shortToast(this,"请输入2-10个字符的称呼");
                }else {
                    OkHttpUtils.post().url(Constants.API_REALNAME)
                            .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid"))
                            .addParams("realname", et_realname.getText().toString())
                            .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                            .addParams("clientType", "1").build().execute(new CallbackString() {
                        @Override
                        public void onResponse(Object response, int id) {
                            try {
                                LogUtils.i("userInfo",response.toString());
                                // A non-JSON reply or a missing "code" prints a stack trace.
                                // The failure toast is shown and the screen stays open.
                                JSONObject object=new JSONObject(response.toString());
                                if(object.getString("code").equals("1")){
                                    ToastUtils.longToast(ChangeRealnameActivity.this, "修改成功");
                                    Intent intent = new Intent();
                                    // The caller reads the new name back under the same "realname"
                                    // key it used to pass in the original.
                                    intent.putExtra("realname", et_realname.getText().toString());
                                    setResult(RESULT_OK, intent);
                                    ChangeRealnameActivity.this.finish();
                                }else{
                                    ToastUtils.longToast(ChangeRealnameActivity.this, "修改失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.longToast(ChangeRealnameActivity.this, "修改失败");
                            }
                        }
                    });
                }
                break;
        }
    }
}
