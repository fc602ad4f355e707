/*
 * Displays a web page passed in by intent and lets the user share it. The page URL and an optional
 * title come from intent extras. The WebView client keeps the url field on the page currently
 * shown, so the share sheet links to where the user has navigated rather than to the first page.
 * Back presses, from the hardware key or from back(View), step back through the page history
 * before finishing the screen.
 */
package com.taldelix.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taldelix.R;
import com.taldelix.base.BaseActivity;
import com.taldelix.share.onekeyshare.OnekeyShare;

/**
 * 带分享的网页
 */
public class HtmlActivity extends BaseActivity {

    /**
     * Current page address, updated on each in-page navigation and history change; showShare uses
     * it for both share links.
     */
    private String url;
    private String title;
    private WebView web_view;
    private TextView tv_share, tv_title;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_html);
    }

    @Override
    public void initViews() {
        web_view = findViewById(R.id.web_view);
        tv_share = findViewById(R.id.tv_share);
        tv_title = findViewById(R.id.tv_title);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare();// 弹出分享
            }
        });
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // A missing title extra leaves the layout's text in tv_title, which the share title then
        // reuses.
        if (title != null) {
            tv_title.setText(title);
        }
        web_view.loadUrl(url);
        web_view.getSettings().setDomStorageEnabled(true);
        // Caps the application cache at 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app's
        // cache directory.
        web_view.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        web_view.getSettings().setAppCachePath(appCachePath);
        web_view.getSettings().setAllowFileAccess(true);
        web_view.getSettings().setAppCacheEnabled(true);
        web_view.getSettings().setAllowFileAccess(true);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //自适应屏幕
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setBuiltInZoomControls(false);

        web_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down event is handled. Consuming it when history exists keeps the
                // back key inside the page, and returning false otherwise lets the activity handle
                // it.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_BACK:
                            if (web_view.canGoBack()) {
                                web_view.goBack();
                                return true;
                            }
                    }
                }
                return false;
            }
        });
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links are not loaded; the part after the last colon, e.g. 12345 from
                // tel:12345, goes to callPhone.
                if (url.startsWith("tel:")) {
                    String mobile = url.substring(url.lastIndexOf(":") + 1);
                    callPhone(mobile);
                } else {
                    // Other links open in this same WebView, and returning true stops the WebView
                    // from also handling them itself.
                    HtmlActivity.this.url = url;
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Also catches back navigation and other history changes that do not pass through
                // shouldOverrideUrlLoading.
                HtmlActivity.this.url = url;
            }
        });
    }

    @Override
    public void initListeners() {

    }

    /**
     * Mirrors the back-key handling for the on-screen back control.
     */
    @Override
    public void back(View v) {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            finish();
        }
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // A missing text extra becomes empty, so the title is then just the bracketed page title
        // followed by a space.
        String text = getIntent().getStringExtra("text");
        if (text == null) {
            text = "";
        }
        // 分享标题
        oks.setTitle("\u3010" + tv_title.getText().toString() + "\u3011" + " " + text);
        // 标题链接
        oks.setTitleUrl(url);
        // 分享文本
        oks.setText("示例网是一个药商自主交易的平台");
        // 分享图片
        oks.setImageUrl("http://m.app-share.example/webApp/images/icon.png");
        // 分享链接
        oks.setUrl(url);
        // 评论
        oks.setComment("");
        // 站点名称
        oks.setSite("");
        // 站点地址
        oks.setSiteUrl("");
        // 启动分享GUI
        oks.show(this);
    }
}
