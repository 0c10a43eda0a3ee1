/*
 * Shows a fixed layout; its only behaviour is the back control, which closes the screen.
 */
package com.neusoft.healthcarebao.main.hospital.inhospitals;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;

/**
 * 住院服务。后台没有住院相关的接口，医院服务列表中这一项也总是未开通，
 * 所以本界面只说明该医院暂未开通住院服务。
 */
public class NXInHospitalsActivity extends NXBaseActivity {

	@OnClick(R.id.layout_previous)
	public void onClickPrevious(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_hospitals);
		// Injection must follow setContentView so the click handler binds to views in this layout.
		ViewUtils.inject(this);
	}
}
