/*
 * Runs a withdrawal form. It shows the minimum amount, bank number and balance passed in the
 * launching Intent, and checks the typed amount against that minimum. If the amount passes, it
 * opens a full-screen payment-password popup. Once the password is fully entered, the popup closes
 * and httpCash posts the password and amount along with the stored uid and token. A result code of
 * "1" replaces this screen with CashSuccessActivity, carrying the bank number and amount; any
 * other code shows a dialog whose message is chosen from the code. initViews must run before
 * initData and initListeners, since both use the views it looks up.
 */
package com.taldelix.activity.cash;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.util.ToastUtils;
import com.taldelix.widget.OnPasswordInputFinish;
import com.taldelix.widget.PasswordView;
import com.zhy.http.okhttp.OkHttpUtils;

public class CashActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_min, tv_money, tv_bank, tv_all;
    private EditText et_money;
    private Button btn_cash;
    /**
     * Strings taken from the Intent extras "min", "bank" and "balance". min is parsed as a double
     * on every withdraw click, and balance is copied as-is into the amount field.
     */
    private String min, bankNum, balance;
    /**
     * Replaced with a new window and view on every showPopupWindow call, so the password callback
     * reads the mPayView of the window shown at that time.
     */
    private PopupWindow mPopupWindow;
    private View popView;
    private PasswordView mPayView;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_cash);
    }

    @Override
    public void initViews() {
        tv_min = findViewById(R.id.tv_min);
        tv_money = findViewById(R.id.tv_money);
        tv_bank = findViewById(R.id.tv_bank);
        tv_all = findViewById(R.id.tv_all);
        et_money = findViewById(R.id.et_money);
        btn_cash = findViewById(R.id.btn_cash);
    }

    @Override
    public void initData() {
        Intent mintent = getIntent();
        if (mintent != null) {
            min = mintent.getStringExtra("min");
            bankNum = mintent.getStringExtra("bank");
            balance = mintent.getStringExtra("balance");
        } else {
            min = "";
            bankNum = "";
            balance = "";
        }
        tv_min.setText(min);
        tv_bank.setText(bankNum);
        tv_money.setText(balance);
        // The hint puts a yuan sign before the minimum, e.g. min "100" gives the hint "￥100".
        et_money.setHint("￥" + min);
    }

    @Override
    public void initListeners() {
        btn_cash.setOnClickListener(this);
        tv_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all:
                // Fills the amount field with the whole balance string as received, so the next
                // withdraw click parses that value.
                et_money.setText(balance);
                break;
            case R.id.btn_cash:
                // An empty field leaves cash at 0, which fails the minimum check below whenever
                // min is above zero.
                double cash = 0;
                if (et_money.getText().toString().length() > 0) {
                    try {
                        cash = Double.parseDouble(et_money.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.longToast(this, "请输入正确金额");
                        // This break leaves the switch, so a non-numeric entry such as "12a" shows
                        // the toast and opens no popup.
                        break;
                    }
                }
                // An amount at or above the minimum passes: with min "100", an entry of "100" or
                // "150" opens the popup, while "50" shows the toast.
                if (cash >= Double.parseDouble(min)) {
                    hideKeyboard();
                    showPopupWindow();
                } else {
                    ToastUtils.longToast(this, "请输入正确金额");
                }
                break;
        }
    }

    /**
     * 我要提现接口
     */
    private void httpCash(final String pwd) {
        // money is read from the field when the request is built, not taken from the value checked
        // in onClick; uid defaults to an empty string when none is stored.
        OkHttpUtils.post().url(Constants.API_CASH)
                .addParams("clientType", "1")
                .addParams("pay_pass", pwd)
                .addParams("money", et_money.getText().toString())
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackWithdialog(CashActivity.this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("Cash", response.toString());
                        String code = JsonUtil.optCode(response.toString());
                        String msg = "";
                        // Maps the server code to the text for the failure dialog, with unlisted
                        // codes falling back to a generic failure message; only codes other than
                        // "1" reach the dialog.
                        switch (code) {
                            case "0":
                                msg = "提现失败，请稍后再试";
                                break;
                            case "1":
                                msg = "提现成功";
                                break;
                            case "118":
                                msg = "账户余额不足";
                                break;
                            case "119":
                                msg = "提现金额低于最小提现金额";
                                break;
                            case "120":
                                msg = "您还没有绑定银行可，请到药都网官网绑定银行卡";
                                break;
                            case "123":
                                msg = "支付密码不正确";
                                break;
                            case "125":
                                msg = "当前有正在处理的提现申请";
                                break;
                            default:
                                msg = "提现失败";
                                break;
                        }
                        if (code.equals("1")) {
                            Intent intent = new Intent(CashActivity.this, CashSuccessActivity.class);
                            intent.putExtra("bank", bankNum);
                            intent.putExtra("money", et_money.getText().toString());
                            // This screen is finished before the success screen starts, so going
                            // back from the success screen does not return to the form.
                            finish();
                            startActivity(intent);
                        } else {
                            AlertDialog dialog = new AlertDialog(CashActivity.this).builder().setTitle("提示");
                            dialog.setMsg(msg);
                            // The button's listener takes no action of its own; the button only
                            // acknowledges the message.
                            dialog.setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            dialog.show();
                        }
                    }
                });
    }


    public void showPopupWindow() {
        // Each call inflates a fresh password layout and window, so no input is kept from an
        // earlier attempt.
        popView = View.inflate(this, R.layout.popwindow_pay, null);
        mPopupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPayView = popView.findViewById(R.id.pv_pop_win);
        mPopupWindow.setAnimationStyle(R.style.citypopwindow_anim_style);
        // The window fills the screen and is centred on the ll_parent view; setOutsideTouchable is
        // applied only after the window is already showing.
        mPopupWindow.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
        mPopupWindow.setOutsideTouchable(true);
        mPayView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The popup is dismissed before the request, and the password text is taken from
                // mPayView at that moment.
                mPopupWindow.dismiss();
                httpCash(mPayView.getStrPassword());
            }
        });
        mPayView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }


}
