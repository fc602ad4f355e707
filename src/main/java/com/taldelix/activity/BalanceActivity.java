/*
 * Shows the user's balance and sends taps on its rows to the withdraw, pay-password, recharge,
 * record and reward screens. Each time the screen starts, httpInfo posts the stored uid and token;
 * when the reply code is "1", it fills pay_pass, balance, bank_card_number and min from the data
 * object and shows balance in tv_balance. onClick reads those fields to choose between a dialog
 * and opening CashActivity or PayPasswordActivity. Until a reply succeeds, pay_pass is null and
 * the withdraw and pay-password taps do nothing. The other four rows open their screens with no
 * checks.
 */
package com.taldelix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.activity.cash.CashActivity;
import com.taldelix.activity.cash.CashRecordActivity;
import com.taldelix.activity.cash.MyRewardActivity;
import com.taldelix.activity.cash.RechargeActivity;
import com.taldelix.activity.cash.RewardMeActivity;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额
 */

public class BalanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_balance;
    private TextView tv_cash;
    private LinearLayout ll_paypwd;
    private LinearLayout ll_recharge;
    private LinearLayout ll_cash;
    private LinearLayout ll_myreward;
    private LinearLayout ll_rewardme;
    /**
     * Set only from the server reply. The withdraw tap compares it with "0" and the pay-password
     * tap with "1". A value that is neither, such as the empty string optString returns for a
     * missing key, goes on to the card check on the withdraw tap and opens the password screen on
     * the pay-password tap.
     */
    private String pay_pass; //判断是否设置过支付密码
    private String balance; //余额
    private String bank_card_number; //绑定的银行卡
    private String min; //提现最小值

    @Override
    protected void onStart() {
        super.onStart();
        httpInfo();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_balance);
    }

    @Override
    public void initViews() {
        tv_balance = findViewById(R.id.tv_balance);
        tv_cash = findViewById(R.id.tv_cash);
        ll_paypwd = findViewById(R.id.ll_paypwd);
        ll_recharge = findViewById(R.id.ll_recharge);
        ll_cash = findViewById(R.id.ll_cash);
        ll_myreward = findViewById(R.id.ll_myreward);
        ll_rewardme = findViewById(R.id.ll_rewardme);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        tv_cash.setOnClickListener(this);
        ll_paypwd.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_cash.setOnClickListener(this);
        ll_myreward.setOnClickListener(this);
        ll_rewardme.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches; only the branches that call setClass use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_cash:
                // Null here means httpInfo has not yet succeeded. The tap is ignored rather than
                // reading bank_card_number and min, which are set in the same step.
                if (pay_pass == null) { //信息尚未加载
                    break;
                }
                if (pay_pass.equals("0")) { //未设置支付密码，跳转到设置支付密码
                    final AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
                    dialog.setMsg("请先去设置支付密码");
                    dialog.setNegativeButton("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BalanceActivity.this, PayPasswordActivity.class);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                } else { //已设置支付密码
                    // Reached for any pay_pass other than "0". An empty card string, including the
                    // one optString returns when the key is absent, shows a dialog whose button
                    // handler does nothing.
                    if (bank_card_number.length() == 0) { //未绑定银行卡
                        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
                        dialog.setMsg("请到示例商城官网绑定银行卡");
                        dialog.setNegativeButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        dialog.show();
                    } else { //已绑定银行卡
                        // min, balance and bank are passed as the server's raw strings, not as
                        // parsed numbers.
                        intent.setClass(this, CashActivity.class);
                        intent.putExtra("min", min);
                        intent.putExtra("balance", balance);
                        intent.putExtra("bank", bank_card_number);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_paypwd:
                if (pay_pass == null) { //信息尚未加载
                    break;
                }
                // Only exactly "1" counts as already set here; any other loaded value opens
                // PayPasswordActivity.
                if (pay_pass.equals("1")) { //已经设置过支付密码了
                    final AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示");
                    dialog.setMsg("您已设置过支付密码，如需修改请到示例商城官网");
                    dialog.setNegativeButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else { //未设置过支付密码 跳转到设置支付密码页面
                    intent.setClass(this, PayPasswordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_recharge: //跳转到充值页面
                intent.setClass(this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_cash: //跳转到提现记录
                intent.setClass(this, CashRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myreward: //跳转到我的奖励
                intent.setClass(this, MyRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_rewardme: //跳转到奖励我
                intent.setClass(this, RewardMeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 顶部数据
     */
    private void httpInfo() {
        // Posts the uid from SharedPreferences, or an empty string if none is stored, and the
        // stored token to API_CASH_INFO. The reply is handled by the CallbackWithdialog subclass
        // below.
        OkHttpUtils
                .post()
                .url(Constants.API_CASH_INFO)
                .addParams("clientType", "1")
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid", ""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("CashInfo", response.toString());
                        String s = JsonUtil.optCode(response.toString());
                        try {
                            // On any code other than "1" nothing changes, so the fields keep their
                            // last successful values or stay null on first start. A JSONException
                            // from a missing data object is thrown before any assignment and
                            // likewise leaves them unchanged.
                            if (s.equals("1")) {
                                JSONObject data = new JSONObject(response.toString()).getJSONObject("data");
                                pay_pass = data.optString("pay_pass");
                                balance = data.optString("balance");
                                bank_card_number = data.optString("bank_card_number");
                                min = data.optString("min");

                                tv_balance.setText(balance);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
