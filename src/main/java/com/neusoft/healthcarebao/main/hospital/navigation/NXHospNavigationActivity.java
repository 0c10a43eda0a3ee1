package com.neusoft.healthcarebao.main.hospital.navigation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;

/**
 * 医院导航：显示服务器上的医院地图页面（与医院首页"医院导航"打开的是同一页面）。
 */
public class NXHospNavigationActivity extends NXBaseActivity {

	@ViewInject(R.id.wv_hosp_navigation)
	private WebView webView;

	@OnClick(R.id.layout_previous)
	public void onClickPrevious(View view) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hosp_navigation);
		ViewUtils.inject(this);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.server_url) + "/HospWeixin/Map/ShowHospitalMap");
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
