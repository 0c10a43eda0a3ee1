/*
 * Static screen that shows the update-content text. After injecting views it sets the body text
 * and the action-bar title from string resources, records analytics sessions in onResume and
 * onPause, and closes when the back image is tapped.
 */
package com.neusoft.healthcarebao.main.user.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.umeng.analytics.MobclickAgent;

public class NXUdateContentActivity extends NXBaseActivity {
	@ViewInject(R.id.update)
	private TextView update;
	@ViewInject(R.id.back_update)
	ImageView back_update;
	@ViewInject(R.id.actionbar_text1)
	private TextView actionbar_text1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatecontent);
		ViewUtils.inject(this);
		update.setText(R.string.update_content_refresh);
		 actionbar_text1.setText(R.string.update_content);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	/**
	 * Only the back view is bound to this method, so the switch needs a single case; taps on other
	 * views never reach it.
	 */
	@OnClick(R.id.back_update)
	public void onClick(View v){
		switch(v.getId()){
		
		case R.id.back_update:
			finish();
			break;
			
		}
		
		
	}

}
