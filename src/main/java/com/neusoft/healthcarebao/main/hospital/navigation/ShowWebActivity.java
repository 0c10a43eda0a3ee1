/*
 * Reads the title and address from the intent, sets up the WebView with JavaScript and zoom, and
 * loads the address if there is one. Back, from either the key or the top-left control, steps
 * through page history before closing.
 */
package com.neusoft.healthcarebao.main.hospital.navigation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;

/**
 * 显示一个网页：地址取自 "Url"，标题取自 "title"。页面内的链接在本界面内打开，
 * 返回键先在网页历史中后退。
 */
public class ShowWebActivity extends NXBaseActivity {

	@ViewInject(R.id.normal_action_bar_title)
	private TextView tvTitle;

	@ViewInject(R.id.wv_show_web)
	private WebView webView;

	@OnClick(R.id.layout_previous)
	public void onClickPrevious(View view) {
		// Goes through onBackPressed, so this control also steps back through page history.
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web);
		// The injected fields are null until this runs after setContentView.
		ViewUtils.inject(this);

		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// The page is laid out at its own viewport width and zoomed out to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// With a WebViewClient set, links load in this WebView rather than going to another app.
		webView.setWebViewClient(new WebViewClient());

		String url = getIntent().getStringExtra("Url");
		// With no address the WebView stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
