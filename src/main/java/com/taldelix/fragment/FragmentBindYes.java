/*
 * Binds the current session to an existing account. The user enters a phone number and password,
 * which are checked locally and then posted with the stored uid and token. The server's code is
 * mapped to a message shown in a dialog. Confirming that dialog after code "1" saves the returned
 * token, mobile and uid to SharedPreferences and finishes the host activity, while the forget link
 * opens FindPasswordActivity instead.
 */
package com.taldelix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.personal.FindPasswordActivity;
import com.taldelix.base.BaseFragment;
import com.taldelix.net.CallbackString;
import com.taldelix.util.IsPhoneNumber;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 如果已有账号点击登陆
 */
public class FragmentBindYes extends BaseFragment implements View.OnClickListener {
	private EditText et_tel, et_password;
	private TextView tv_forget;
	private Button btn_bind;
	private ImageView iv_clear;

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		et_tel = view.findViewById(R.id.et_tel);
		et_password = view.findViewById(R.id.et_password);
		tv_forget = view.findViewById(R.id.tv_forget);
		btn_bind = view.findViewById(R.id.btn_bind);
		iv_clear = view.findViewById(R.id.iv_clear);

		initData();
		initListener();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bind_yes;
	}

	private void initData() {
	}

	private void initListener() {
		tv_forget.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		// The clear icon is visible only while the password field is non-empty; tapping it empties
		// the field, which hides the icon again.
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_clear:
				et_password.setText("");
				break;
			case R.id.btn_bind:
				// The phone number must pass IsPhoneNumber.isMobileNO on the untrimmed text, and
				// then the password must have at least 6 characters. The first failure shows a
				// long toast and skips the request.
				if (!IsPhoneNumber.isMobileNO(et_tel.getText().toString())) {
					ToastUtils.longToast(getActivity(), "请输入正确的手机号");
					break;
				} else if (et_password.getText().toString().length() < 6) {
					ToastUtils.longToast(getActivity(), "请输入6-20位密码");
					break;
				}
				httpBind();
				break;
			case R.id.tv_forget:
				Intent intent = new Intent(getActivity(), FindPasswordActivity.class);
				startActivity(intent);
				break;
		}
	}

	public void httpBind() {
		// uid falls back to an empty string when none is stored. The reply is parsed in
		// onResponse, and a JSONException there only prints the stack trace.
		OkHttpUtils.post().url(Constants.API_BIND_IS)
				.addParams("mobile", et_tel.getText().toString())
				.addParams("password", et_password.getText().toString())
				.addParams("uid", SharedPreferencesUtils.getInstance(getActivity()).get("uid", ""))
				.addParams("token", SharedPreferencesUtils.getInstance(getActivity()).get("token"))
				.addParams("clientType", "1")
				.build()
				.execute(new CallbackString() {
					@Override
					public void onResponse(Object response, int id) {
						try {
							final JSONObject object = new JSONObject(response.toString());
							final String status = object.getString("code");
							// 响应里含有 token，只记录返回码
							LogUtils.i("BindResult_is", status);

							String msg;
							// Codes 0 to 4 have their own messages; any other value shows the same
							// generic failure text as "0".
							switch (status) {
								case "0":
									msg = "服务器问题，绑定失败";
									break;
								case "1":
									msg = "绑定成功";
									break;
								case "2":
									msg = "该微信号已绑定过手机";
									break;
								case "3":
									msg = "账号或者密码错误";
									break;
								case "4":
									msg = "该账号已经被其他微信绑定过了";
									break;
								default:
									msg = "服务器问题，绑定失败";
									break;
							}

							AlertDialog dialog = new AlertDialog(getActivity()).builder().setTitle("提示");
							dialog.setMsg(msg);
							dialog.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only success acts on confirmation: the returned mobile, id
									// and token overwrite the stored ones. The activity finishes
									// even if reading data throws, and in that case the old stored
									// values stay in place.
									if(status.equals("1")) {
										try {
											JSONObject userObject = object.getJSONObject("data");
											String mobile = userObject.getString("mobile");
											String uid = userObject.getString("id");
											String token = userObject.getString("token");
											SharedPreferencesUtils.getInstance(getActivity()).put("token", token);
											SharedPreferencesUtils.getInstance(getActivity()).put("mobile", mobile);
											SharedPreferencesUtils.getInstance(getActivity()).put("uid", uid);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										getActivity().finish();
									}
								}
							});
							dialog.show();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


}
