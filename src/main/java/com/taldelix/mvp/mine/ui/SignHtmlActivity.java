/*
 * Loads the sign-in web page into a WebView built from the stored uid and token, and opens
 * MineAwardActivity when the award text is tapped. Both views are filled in by Butter Knife
 * through @BindView before use.
 */
package com.taldelix.mvp.mine.ui;

import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.util.LoginUtils;
import com.taldelix.widget.webview.Html5Webview;

public class SignHtmlActivity extends BaseActivity {
    @BindView(R.id.web_view)
    Html5Webview webView;
    @BindView(R.id.tv_award)
    TextView tvAward;
    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_sign_html);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // The uid is appended directly to Constants.IP_SIGN, so that prefix must end where the uid
        // value belongs; token and from=app follow as extra query parameters.
        String html=Constants.IP_SIGN+LoginUtils.getUid(mContext)+"&token="+LoginUtils.getToken(mContext)+"&from=app";
        webView.loadUrl(html);

    }

    @Override
    public void initListeners() {

    }
    @OnClick(R.id.tv_award)
    public void onViewClicked() {
        Intent intent=new Intent();
        intent.setClass(mContext,MineAwardActivity.class);
        startActivity(intent);
    }
}
