/*
 * Binds a phone number with a new password and nickname to the current session. The user types a
 * phone number, requests an SMS code, fills in password, confirmation, nickname and an optional
 * referral code, and submits them with the stored uid and token. A 60-second CodeTimer locks the
 * code button, and the phone field's watcher unlocks it only once the button text no longer shows
 * the countdown. Confirming a successful bind writes the returned token, mobile and uid to
 * SharedPreferences. httpLocation then posts the location under that uid and finishes the host
 * activity.
 */
package com.taldelix.fragment;

import android.os.Bundle;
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
import com.taldelix.base.BaseFragment;
import com.taldelix.net.CallbackString;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.IsPhoneNumber;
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

/**
 * 如果是注册用户
 */
public class FragmentBindNo extends BaseFragment implements View.OnClickListener {

	private EditText et_tel, et_code, et_password, et_pw_confirm, et_nick;
	private Button btn_code, btn_bind;
	/**
	 * Countdown that locks btn_code after each code request; it is created in initData and
	 * cancelled in onDestroyView.
	 */
	private CodeTimer time;
	private ImageView iv_clear, iv_clear_confim;
	private EditText et_spread;//推荐码

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		et_tel = view.findViewById(R.id.et_tel);
		et_code = view.findViewById(R.id.et_code);
		et_password = view.findViewById(R.id.et_password);
		et_pw_confirm = view.findViewById(R.id.et_pw_confirm);
		et_nick = view.findViewById(R.id.et_nick);
		btn_code = view.findViewById(R.id.btn_code);
		btn_bind = view.findViewById(R.id.btn_bind);
		iv_clear = view.findViewById(R.id.iv_clear);
		iv_clear_confim = view.findViewById(R.id.iv_clear_confim);
		et_spread = view.findViewById(R.id.et_spread);

		initData();
		initListener();
	}


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bind_no;
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
		// btn_code after the view is torn down.
		if (time != null) {
			time.cancel();
		}
		super.onDestroyView();
	}

	private void initData() {
		// 60000 ms in total with a 1000 ms interval, so onTick fires about once per second and the
		// label counts down from about 60.
		time = new CodeTimer(60000, 1000);

	}

	private void initListener() {
		btn_code.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		iv_clear_confim.setOnClickListener(this);
		et_tel.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The running countdown label contains the same word this check looks for, so
				// typing during the countdown cannot re-enable the button. Once onFinish sets a
				// different label, a number accepted by IsPhoneNumber.isMobileNO makes it
				// clickable and themed again.
				if (!btn_code.getText().toString().contains("重试") && IsPhoneNumber.isMobileNO(et_tel.getText().toString().trim())) {
					btn_code.setClickable(true);
					btn_code.setBackgroundResource(R.color.colorTheme);
				}
			}
		});
		// Each password field toggles its own clear icon through a separate EditWatcher.
		et_password.addTextChangedListener(new EditWatcher(iv_clear));
		et_pw_confirm.addTextChangedListener(new EditWatcher(iv_clear_confim));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_clear:
				et_password.setText("");
				break;
			case R.id.iv_clear_confim:
				et_pw_confirm.setText("");
				break;
			case R.id.btn_code:
				// The timer starts before the request and whatever its outcome, so the button
				// stays locked for the full minute even when the server rejects the request.
				time.start();
				//获取验证码
				httpMobileCode();

				break;
			case R.id.btn_bind:
				// Checks run in order and stop at the first failure with a toast: empty phone or
				// code, a password under 6 characters, a nickname under 2 characters, then a
				// mismatched confirmation. httpBind is called only when all of them pass.
				if ("".equals(et_tel.getText().toString()) || "".equals(et_code.getText().toString())) {
					ToastUtils.shortToast(getActivity(), "手机号和验证码不能为空");
					break;
				}
				if (et_password.getText().toString().length() < 6) {
					ToastUtils.shortToast(getActivity(), "请输入6-20位的密码");
					break;
				}
				if (et_nick.getText().toString().length() < 2) {
					ToastUtils.shortToast(getActivity(), "请输入2-10个字符的昵称");
					break;
				}
				if (!et_password.getText().toString().equals(et_pw_confirm.getText().toString())) {
					ToastUtils.shortToast(getActivity(), "请确认两次输入的密码是否一致");
					break;
				}
				httpBind();
				break;
		}
	}

	/**
	 * 获取验证码
	 */

	public void httpMobileCode() {
		Map<String, String> param = new HashMap<>();
		param.put("mobile", et_tel.getText().toString());
		param.put("code_source", "3");
		param.put("clientType", "1");
		okHttpPost(Constants.API_MOBILECODE, param, new CallbackString() {
			@Override
			public void onResponse(Object response, int id) {
				LogUtils.i("Mobile_Code", response.toString());

				try {
					JSONObject object = new JSONObject(response.toString());
					String code = object.getString("code");
					// Code "1" counts as success and shows nothing. Any other code shows a dialog
					// with the text ReturnCode.getMsg gives for it, and a parse error only prints
					// the stack trace.
					if (!code.equals("1")) {
						AlertDialog dialog = new AlertDialog(getActivity()).builder().setTitle("提示");
						String msg = ReturnCode.getMsg(code);
						dialog.setMsg(msg);
						dialog.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
						dialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}



	public void httpBind() {
		// Sends the form fields with uid (an empty string if none is stored) and token from
		// SharedPreferences. CallbackWithdialog is given the activity, and the reply is handled in
		// onResponse.
		OkHttpUtils.post().url(Constants.API_BIND_NO)
				.addParams("clientType", "1")
				.addParams("uid", SharedPreferencesUtils.getInstance(getActivity()).get("uid", ""))
				.addParams("token", SharedPreferencesUtils.getInstance(getActivity()).get("token"))
				.addParams("mobile", et_tel.getText().toString())
				.addParams("captcha", et_code.getText().toString())
				.addParams("password", et_password.getText().toString())
				.addParams("repassword", et_pw_confirm.getText().toString())
				.addParams("realname", et_nick.getText().toString())
				.addParams("spreading_code", et_spread.getText().toString())

				.build()
				.execute(new CallbackWithdialog(getActivity()) {
					@Override
					public void onResponse(Object response, int id) {
						try {
							final JSONObject object = new JSONObject(response.toString());
							final String status = object.getString("code");
							// 响应里含有 token，只记录返回码
							LogUtils.i("BindResult_no", status);

							String msg;
							// Maps each known code to its message; any code not listed falls back
							// to the same generic failure text as "0".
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
								case "36":
									msg = "验证码不存在";
									break;
								case "37":
									msg = "验证码过时";
									break;
								case "38":
									msg = "验证码错误";
									break;
								case "99":
									msg = "手机号与获取验证码时填的手机号不一致";
									break;
								case "105":
									msg = "推广码不正确，请输入正确的推广码或者不填";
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
									// Only code "1" acts on confirmation: the returned data's
									// mobile, id and token replace the stored values. uid must be
									// written before httpLocation, which reads it back. If the
									// data object fails to parse, the stack trace is printed and
									// httpLocation still runs with the uid stored earlier.
									if (status.equals("1")) {
										try {
											JSONObject userObject = object.getJSONObject("data");
											String mobile = userObject.getString("mobile");
											String uid = userObject.getString("id");
											String token = userObject.getString("token");
											SharedPreferencesUtils.getInstance(getActivity()).put("token",token);
											SharedPreferencesUtils.getInstance(getActivity()).put("mobile", mobile);
											SharedPreferencesUtils.getInstance(getActivity()).put("uid", uid);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										httpLocation();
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

	/*
		上传个人信息和定位
	 */
	private void httpLocation() {
		// Coordinates come from LocationUtil and become strings by concatenation, so 31.23 becomes
		// "31.23". The address is looked up from the same pair.
		LocationUtil locationUtil = new LocationUtil(getActivity());
		double latitude = locationUtil.getLatitude();
		double longitude = locationUtil.getLongitude();
		String address = locationUtil.getAddress(latitude, longitude);
		Map<String, String> param = new HashMap<>();
		param.put("clientType", "1");
		param.put("uid", SharedPreferencesUtils.getInstance(getActivity()).get("uid"));
		param.put("register_from", "1");
		param.put("address", address);
		param.put("long", longitude + "");
		param.put("lat", latitude + "");
		okHttpPost(Constants.API_USER_LOCATION, param, new CallbackWithdialog(getActivity()) {
			@Override
			public void onResponse(Object response, int id) {
				LogUtils.i("location", response.toString());
				// Any response finishes the host activity; the body is only logged.
				getActivity().finish();
			}
		});
	}

	class CodeTimer extends CountDownTimer {
		public CodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long m) {
			// Each tick greys and locks the button and shows the whole seconds left. For example,
			// m = 42700 gives 42700 / 1000 = 42, so the label reads "42 秒后重试".
			btn_code.setBackgroundResource(R.color.viewColor);
			btn_code.setClickable(false);
			String text = m / 1000 + " 秒后重试";
			btn_code.setText(text);
		}

		@Override
		public void onFinish() {
			// The final label no longer contains the countdown word, so the phone watcher may also
			// enable the button again later.
			btn_code.setText("重新获取");
			btn_code.setClickable(true);
			btn_code.setBackgroundResource(R.color.colorTheme);

		}
	}

	/**
	 * Shows the given view while the watched field has any text and hides it (GONE) when the field
	 * is empty.
	 */
	class EditWatcher implements TextWatcher {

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
