/*
 * Fills its own intent with the map page address and title, then lets ShowWebActivity display
 * them.
 */
package com.neusoft.healthcarebao.main.hospital.navigation;

import android.os.Bundle;

import com.neusoft.healthcarebao.R;

/**
 * 医院导航：显示服务器上的医院地图页面（与医院首页"医院导航"打开的是同一页面）。
 */
public class NXHospNavigationActivity extends ShowWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate, which reads these extras.
		getIntent().putExtra("Url", getString(R.string.server_url) + "/HospWeixin/Map/ShowHospitalMap");
		getIntent().putExtra("title", getString(R.string.hospmap));
		super.onCreate(savedInstanceState);
	}
}
