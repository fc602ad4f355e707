/*
 * Shows one logistics listing, chosen by the "id" intent extra. initViews binds the labels and
 * hides the scroll view. initData posts token, clientType and id to the delivery-info endpoint,
 * copies fields of the response's "data" object into the labels, then reveals the scroll view. The
 * share and phone listeners read whatever text the labels hold at click time, so before the
 * response arrives they get empty text. The id field is shared by the request and both share URLs.
 */
package com.taldelix.activity.find;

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

/**
 * 物流详情
 */

public class DeliveryDetailActivity extends BaseActivity {

    private TextView tv_car,tv_start,tv_end,tv_company,tv_tel,tv_desc,tv_share,tv_contact;

    private ScrollView scrollView;

    /**
     * Read once in initData and reused later by showShare to build the share URLs.
     */
    private String id;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_delivery_detail);
    }

    @Override
    public void initViews() {
        tv_car = findViewById(R.id.tv_car);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        tv_company = findViewById(R.id.tv_company);
        tv_tel = findViewById(R.id.tv_tel);
        tv_desc = findViewById(R.id.tv_desc);
        tv_share = findViewById(R.id.tv_share);
        tv_contact = findViewById(R.id.tv_contact);
        scrollView = findViewById(R.id.scrollView);
        // Kept hidden until a response has been parsed, so the empty layout is never shown while
        // the request is in flight.
        scrollView.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra("id");
        OkHttpUtils.post().url(Constants.API_DELIVERY_INFO).addParams("token", LoginUtils.getToken(mContext)).addParams("clientType", "1")
                .addParams("id",id).build().execute(new CallbackWithdialog(this) {
            @Override
            public void onResponse(Object response, int id) {
                try {
                    LogUtils.i("DeliveryDetail",response.toString());
                    JSONObject object = new JSONObject(response.toString());
                    // getString throws JSONException when "code" is absent, which skips the reveal
                    // below. Any code other than "1" still reveals the scroll view, with empty
                    // labels.
                    if(object.getString("code").equals("1")){
                        JSONObject object1 = object.getJSONObject("data");
                        // optString yields "" for a missing key, so an absent field leaves its
                        // label blank instead of throwing.
                        tv_car.setText(object1.optString("type"));
                        tv_start.setText(object1.optString("begin"));
                        tv_end.setText(object1.optString("end"));
                        tv_desc.setText(object1.optString("desc"));
                        tv_company.setText(object1.optString("company_name"));
                        tv_tel.setText(object1.optString("mobile"));
                        tv_contact.setText(object1.optString("contacts"));
                    }
                    // Skipped when parsing throws, e.g. when the response is not valid JSON, so
                    // the content stays hidden.
                    scrollView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initListeners() {

        //分享
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();
            }
        });
        //拨打电话
        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the label's current text, which is the "mobile" value once loaded and
                // empty before that.
                callPhone(tv_tel.getText().toString());
            }
        });

    }

    //分享
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Built from the labels' current text. For example, begin "A" and end "B" give "【物流】 出发地
        // A 目的地  B".
        oks.setTitle("【物流】 出发地  "+tv_start.getText().toString()+" 目的地  "+tv_end.getText().toString());
        // The title link and the share target are the same URL: the share prefix followed by the
        // listing id.
        oks.setTitleUrl(Constants.IP_SHARE_DELIVERY+id);
        oks.setText("百草网是一个药商自主交易的平台");
        oks.setImageUrl("http://m.shop.example/webApp/images/icon.png");
        oks.setUrl(Constants.IP_SHARE_DELIVERY+id);
        oks.setComment("");
        oks.setSite("");
        oks.setSiteUrl("");
        oks.show(this);
    }

}
