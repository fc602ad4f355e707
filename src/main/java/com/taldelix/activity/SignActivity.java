/*
 * Shows the user's sign-in calendar for the current month and lets them sign in for today.
 * httpSignDetail loads the days already signed, marks them on the calendar, shows their count and
 * sets the button by the reported status. httpSign posts today's sign-in and, on success, marks
 * today, raises the count and disables the button. The field list is shared: httpSignDetail
 * creates it, and its size is the base for the count after signing. A success dialog closes itself
 * after three seconds, and onDestroy cancels that timer and closes the dialog.
 */
package com.taldelix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.mvp.mine.ui.MineAwardActivity;
import com.taldelix.net.CallbackString;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.taldelix.widget.SignCalendar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到界面
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {
    private SignCalendar calendar;
    private TextView tv_day, tv_award;
    private Button btn_sign;
    /**
     * Signed days as full date strings built by dateFormat; they are passed to the calendar as
     * marks and counted for the day total.
     */
    private List<String> list;
    /**
     * Created on the main thread, so the delayed dismiss runs there; onDestroy clears its queue.
     */
    Handler handler = new Handler();
    /**
     * The last success dialog shown, kept so onDestroy can close it if it is still showing.
     */
    private Dialog successDialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_sign);
    }

    @Override
    public void initViews() {
        calendar = findViewById(R.id.sc_main);
        tv_day = findViewById(R.id.tv_day);
        tv_award = findViewById(R.id.tv_award);
        btn_sign = findViewById(R.id.btn_sign);
    }

    @Override
    public void initData() {
        httpSignDetail();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending three-second dismiss so it does not run after the screen is gone, then
        // closes any dialog still shown.
        handler.removeCallbacksAndMessages(null);
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void initListeners() {
        btn_sign.setOnClickListener(this);
        tv_award.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_award:
                Intent intent = new Intent();
                intent.setClass(mContext, MineAwardActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_sign:
                httpSign();
                break;
            default:
                break;
        }
    }

    private void httpSignDetail() {
        // Replaced on each load, so the marks and the count reflect only this reply.
        list = new ArrayList<>();
        OkHttpUtils.post()
                .url(Constants.API_SIGN_DETAIL)
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid"))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .addParams("clientType", "1")
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("SignDetail", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            if (object.getString("code").equals("1")) {
                                String status = object.getString("sign_status");
                                JSONArray array = object.getJSONArray("data");
                                for (int x = 0; x < array.length(); x++) {
                                    // The reply lists bare days of the month; each is turned into
                                    // a full date for the calendar marks.
                                    list.add(dateFormat(array.getString(x)));
                                }
                                // "-1" means not signed today and enables the button, "1" means
                                // already signed and disables it, and any other status leaves the
                                // button as laid out.
                                if (status.equals("-1")) {
                                    btn_sign.setText("签到");
                                    btn_sign.setClickable(true);
                                    btn_sign.setBackgroundResource(R.drawable.buttton_style);
                                } else if (status.equals("1")) {
                                    btn_sign.setText("已签到");
                                    btn_sign.setClickable(false);
                                    btn_sign.setBackgroundResource(R.drawable.button_unclick);
                                }
                                calendar.addMarks(list, 0);
                                // The count is the number of days returned, so three returned days
                                // show "3".
                                tv_day.setText("" + list.size());
                            } else {
                                // A failed lookup shows zero days and leaves the calendar
                                // unmarked.
                                tv_day.setText("0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void httpSign() {
        OkHttpUtils
                .post()
                .url(Constants.API_SIGN)
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid"))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackString() {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("SignResult", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            String code = object.getString("code");
                            String msg = JsonUtil.optMsg(response.toString());
                            if (code.equals("1")) {
                                // Today's mark uses a zero-padded day, because the pattern is
                                // "yyyy-MM-dd".
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date curDate = new Date(System.currentTimeMillis());
                                String date = formatter.format(curDate);
                                List<String> listDate = new ArrayList<>();
                                listDate.add(date);
                                calendar.addMarks(listDate, 0);
                                // Adds one to the days loaded earlier instead of reloading: with
                                // four days loaded, the count becomes 5. list itself is not
                                // extended.
                                tv_day.setText("" + (list.size() + 1));
                                btn_sign.setText("已签到");
                                btn_sign.setClickable(false);
                                btn_sign.setBackgroundResource(R.drawable.button_unclick);
                                final Dialog dialog = new Dialog(SignActivity.this, R.style.CustomDialog);
                                View view = LayoutInflater.from(SignActivity.this).inflate(R.layout.sign_success, null);
                                ImageView iv_close = view.findViewById(R.id.iv_close);
                                iv_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setContentView(view);
                                dialog.show();
                                successDialog = dialog;
                                // Closes the dialog after 3000 ms unless the close icon was tapped
                                // first.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 3000);
                            } else {
                                // Any code other than "1" shows the server message, read by
                                // JsonUtil.optMsg, in a dialog with a single confirm button.
                                AlertDialog dialog = new AlertDialog(SignActivity.this).builder().setTitle("提示");
                                dialog.setCancelable(false);
                                dialog.setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                dialog.setMsg(msg);
                                dialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON or lacks "code" shows a fixed sign-in
                            // failure message instead.
                            AlertDialog errorDialog = new AlertDialog(SignActivity.this).builder().setTitle("提示");
                            errorDialog.setCancelable(false);
                            errorDialog.setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            errorDialog.setMsg("签到失败");
                            errorDialog.show();
                        }
                    }
                });
    }

    /**
     * Prefixes the current year and month to a day string: the pattern "yyyy-MM-" followed by "7"
     * gives day 7 of this month. The day is appended as given, without padding, and every day is
     * placed in the current month.
     */
    private String dateFormat(String day) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        return date + day;
    }
}
