/*
 * Shows the About screen. It inflates its layout, has xUtils inject the annotated field and click
 * handler, and writes the app version into the version text; the back row closes the screen.
 */
package com.neusoft.healthcarebao.main.user.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.AppUtils;

/**
 * 关于：应用名称、当前版本号和简介。
 */
public class NXAboutElephantActivity extends NXBaseActivity {

	@ViewInject(R.id.tv_about_version)
	private TextView tvVersion;

	@OnClick(R.id.layout_previous)
	public void onClickPrevious(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_elephant);
		// Must follow setContentView, because injection looks the views up in the inflated layout;
		// tvVersion is null until then.
		ViewUtils.inject(this);
		tvVersion.setText(getString(R.string.ui_about_version, AppUtils.getAppVersion(this)));
	}
}
