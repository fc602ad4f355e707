/*
 * Tips a user: the recipient's name and avatar come from extras, and the user enters an amount and
 * a payment password. The button posts the amount, the recipient as getreward_id, the item as
 * market_id, the password, and the stored uid and token. The server's code picks the alert
 * message, and only success closes the screen when the alert is confirmed.
 */
package com.taldelix.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.util.JsonUtil;
import com.taldelix.util.LogUtils;
import com.taldelix.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**打赏*/
public class RewardActivity extends BaseActivity {

    private EditText et_password,et_money;
    private Button btn_reward;
    /**
     * id is sent as market_id and mid as getreward_id; realname and head_url are used only for
     * display.
     */
    private String id,mid,realname,head_url;
    private TextView tv_realname;
    private CircleImageView iv_head;
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_reward);
    }

    @Override
    public void initViews() {
        et_password = findViewById(R.id.et_password);//密码
        et_money = findViewById(R.id.et_money);//打赏金额
        btn_reward = findViewById(R.id.btn_reward);
        tv_realname = findViewById(R.id.tv_realname);
        iv_head= findViewById(R.id.iv_head);
    }

    @Override
    public void initData() {
        id=getIntent().getStringExtra("id");
        mid=getIntent().getStringExtra("mid");
        realname=getIntent().getStringExtra("realname");
        head_url=getIntent().getStringExtra("head_url");
        tv_realname.setText(realname);
        // An empty head_url shows the bundled placeholder image. Otherwise the value is treated as
        // a relative path and appended to IMG_IP, so "a/b.png" loads from IMG_IP + "a/b.png".
        if(head_url.equals("")){
            iv_head.setImageResource(R.drawable.preter);
        }else{
            Glide.with(this).load(Constants.IMG_IP+head_url).into(iv_head);
        }
    }

    @Override
    public void initListeners() {
        btn_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpReward();
            }
        });
    };

    private void httpReward(){
        // The amount and password are sent as typed, with no client-side check. The server reports
        // a too-small amount as 116, insufficient balance as 115 and a wrong password as 123.
        OkHttpUtils.post()
                .url(Constants.API_REWARD)
                .addParams("clientType","1")
                .addParams("money",et_money.getText().toString())//金额
                .addParams("getreward_id",mid)//被打赏用户的id
                .addParams("market_id",id)
                .addParams("pay_pass",et_password.getText().toString())//密码
                .addParams("uid", SharedPreferencesUtils.getInstance(this).get("uid",""))
                .addParams("token", SharedPreferencesUtils.getInstance(this).get("token"))
                .build()
                .execute(new CallbackWithdialog(this) {

                    // Only onResponse is overridden here, so failed requests get no alert of their
                    // own from this class.
                    @Override
                    public void onResponse(Object response, int id) {
                        LogUtils.i("Reward",response.toString());
                        String code=JsonUtil.optCode(response.toString());
                        String msg="";
                        // The alert is built once before the switch, so each branch only sets its
                        // message and button, and it is shown once afterwards.
                        AlertDialog dialog=new AlertDialog(RewardActivity.this).builder().setTitle("提示");
                        switch (code){
                            // Only success gives the confirm button a listener that closes the
                            // activity.
                            case "1":
                                msg="打赏成功";
                                dialog.setMsg(msg);
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                                break;
                            // On failure codes, the listener is empty, so the amount and password
                            // stay entered for another attempt.
                            case "116"://打赏金额太少
                                msg="对不起，打赏金额太低";
                                dialog.setMsg(msg);
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                break;
                            // Insufficient balance gets a message telling the user to top up
                            // before retrying.
                            case "115":
                                msg="对不起，您的余额不足，请到示例商城官网充值，谢谢";
                                dialog.setMsg(msg);
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                break;
                            case "123"://支付密码错误
                                msg="对不起，您的支付密码输入不正确";
                                dialog.setMsg(msg);
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                break;
                            // Any other code, for example "0", gets the generic "tip failed, try
                            // later" message.
                            default:
                                msg="打赏失败，请稍后再试";
                                dialog.setMsg(msg);
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                break;

                        }
                        dialog.show();
                    }
                });
    }

}
