/*
 * Shows the registration agreement as styled text, rendered from an HTML-formatted string
 * resource. onCreateView inflates the layout, lets xUtils bind the annotated view and click
 * handler, and then fills the text. The back image pops back through the activity. onResume and
 * onPause bracket the page for Umeng page statistics.
 */
package com.neusoft.healthcarebao.main.user.register;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class NXFragmentProtocol extends Fragment {

	/**
	 * Log tag
	 */
	public static final String TAG = "NXFragmentProtocol";

	/**
	 * Log Class
	 */
	private static LogUtils logUtil = LogUtils.getLog();

	@ViewInject(R.id.tv_protocol)
	private TextView tvProtocol;
	
    private final String page = "注册 - 大象医生协议";

	/**
	 * onCreateView - initialized UI and events
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 加载布局资源
		View v = inflater.inflate(R.layout.fragment_protocol, container, false);

		// xUtils注入
		ViewUtils.inject(this, v);

		// 初始化
		init();

		logUtil.d(TAG, "in onCreateView()");
		return v;
	}

	/**
	 * init
	 */
	private void init() {

		try {

			// 获取资源字符串(格式化)
			String protocol = getString(R.string.user_protocol);
			// Html.fromHtml turns the resource's markup into styled text; setting the raw string
			// would show the tags literally.
			tvProtocol.setText(Html.fromHtml(protocol));

		} catch (Exception e) {
			logUtil.d(TAG, "", e);
		}
	}

	/**
	 * click - previous
	 * 
	 * @param view
	 */
	@OnClick(R.id.img_register_previous)
	public void onClickPrevious(View view) {
		logUtil.d(TAG, "in onClickPrevious()");
		// onBackPressed pops the back-stack entry the register fragment added, which brings its
		// hidden form back.
		getActivity().onBackPressed();
	}
	
    @Override
    public void onResume() {
    	super.onResume();
        MobclickAgent.onPageStart( page );  //统计页面
        logUtil.d(TAG, "in onResume()");
    }
	
	@Override
	public void onPause() {
		super.onPause();
        // Ends the page that onResume started, under the same page name, so each visible period is
        // counted once.
        MobclickAgent.onPageEnd( page );
		logUtil.d(TAG, "in onPause()");
	}
}
