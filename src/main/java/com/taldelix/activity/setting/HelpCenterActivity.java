/*
 * Shows the help pages in a WebView and keeps navigation inside it. Both the hardware back key and
 * the back control step back through the page history before leaving the screen. Links using the
 * tel scheme are sent to callPhone instead of being loaded.
 */
package com.taldelix.activity.setting;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldelix.Constants;
import com.taldelix.R;
import com.taldelix.base.BaseActivity;

/**帮助中心页面
 */
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
	private WebView web_view;
	/**
	 * clientType=1 is sent as a query parameter, matching the clientType field in the app's other
	 * requests.
	 */
	private String url = Constants.SHARE_IP + "/myhelp?clientType=1";


	@Override
	public void setContentView( ) {
		setContentView(R.layout.activity_help_center);
	}

	@Override
	public void initViews() {
		web_view = findViewById(R.id.web_view);
	}

	@Override
	public void initData() {
		web_view.loadUrl(url);
		// JavaScript is enabled right after loadUrl has started the load.
		web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		web_view.getSettings().setUseWideViewPort(true);
		web_view.getSettings().setBuiltInZoomControls(false);



		web_view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Handles only the key-down event of back, and only while history exists;
				// returning false otherwise lets the activity's normal back handling close the
				// screen.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
					web_view.goBack();// 返回前一个页面
					return true;
				}
				return false;
			}
		});
		web_view.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL using the "tel:" scheme goes to the dialer. The number is whatever
				// follows the last colon, e.g. "tel:4001234567" gives "4001234567".
				String tag = "tel";
				if (url.startsWith(tag + ":")){
					String mobile = url.substring(url.lastIndexOf(":")+1);

					callPhone(mobile);
				}else {
					// Returning true after loading the URL here keeps every other link inside this
					// WebView instead of opening an external browser.
					view.loadUrl(url);
				}


				return true;
			}
		});
	}


	@Override
	public void initListeners() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 返回
	 */
	@Override
	public void back(View view){
		// Mirrors the back-key rule: pages are popped one at a time, and the activity finishes
		// only once no history is left.
		if (web_view.canGoBack())
			   web_view.goBack();//返回上个页面
		else
			   finish();//退出网页
	}

}
