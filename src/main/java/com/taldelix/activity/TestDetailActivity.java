/*
 * Shows one testing agency record, fetched by the "id" extra, and lets the user share it or call
 * its phone number. initData posts the request and fills the text views from the reply. The share
 * title reads back the filled type and address views, and a phone tap reads the phone view, so
 * both act on whatever the reply put there.
 */
package com.taldelix.activity;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.net.CallbackWithdialog;
import com.taldelix.share.onekeyshare.OnekeyShare;
import com.taldelix.util.LogUtils;
import com.taldelix.util.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDetailActivity extends BaseActivity {
    private ScrollView scrollView;
    private TextView tv_address, tv_name, tv_type, tv_desc, tv_tel, tv_contact, tv_share;
    /**
     * The record id from the launching intent, used both in the request and in the share links.
     * Inside onResponse, the callback's int id parameter shadows it.
     */
    private String id;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test_detail);
    }

    @Override
    public void initViews() {
        tv_address = findViewById(R.id.tv_address);
        tv_name = findViewById(R.id.tv_name);
        tv_type = findViewById(R.id.tv_type);
        tv_desc = findViewById(R.id.tv_desc);
        tv_tel = findViewById(R.id.tv_tel);
        tv_contact = findViewById(R.id.tv_contact);
        tv_share = findViewById(R.id.tv_share);
        scrollView = findViewById(R.id.scrollView);
        // Kept hidden until the response is handled.
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        String url = Constants.API_CHECK_INFO;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("clientType", "1")
                .addParams("token", LoginUtils.getToken(mContext))
                .addParams("id", id)
                .build()
                .execute(new CallbackWithdialog(this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        try {
                            LogUtils.i("Machining", response.toString());
                            JSONObject object = new JSONObject(response.toString());
                            // When the code is not "1" nothing is filled, but the view is still
                            // shown below with its layout text.
                            if (object.getString("code").equals("1")) {
                                JSONObject object1 = object.getJSONObject("data");
                                String contact = object1.getString("contacts");
                                String tel = object1.getString("mobile");
                                tv_name.setText(object1.getString("agency_name"));
                                tv_type.setText(object1.getString("content"));
                                tv_desc.setText(object1.getString("remarks"));
                                tv_address.setText(object1.getString("origin_area")
                                        + object1.getString("address"));
                                // org.json's getString returns the text "null" for a JSON null, so
                                // in that case the view keeps its layout text instead of showing
                                // the word.
                                if (!contact.equals("null")) {
                                    tv_contact.setText(object1.getString("contacts"));
                                }
                                if (!tel.equals("null")) {
                                    tv_tel.setText(object1.getString("mobile"));
                                }
                            }
                            // Shown for every handled reply, and also after a parse error below,
                            // so a failed load still shows the screen.
                            scrollView.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void initListeners() {
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the text currently shown, which is the layout's own text if the reply had
                // no phone number.
                callPhone(tv_tel.getText().toString());
            }
        });
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // The title is built from the displayed type and address, so sharing before the reply
        // arrives uses the layout's text.
        oks.setTitle("【检测】 " + tv_type.getText().toString() + "  " + tv_address.getText().toString());
        oks.setTitleUrl(Constants.IP_SHARE_TEST + id);
        oks.setText("示例网是一个药商自主交易的平台");
        oks.setImageUrl("http://m.shop.example/webApp/images/icon.png");
        // Both share links append the record id to the same base.
        oks.setUrl(Constants.IP_SHARE_TEST + id);
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");
        oks.show(this);
    }
}
