/*
 * Hosts the registration flow by setting the register layout and placing the phone-number fragment
 * in its content container. After a recreation the fragment manager restores the fragment that was
 * already there, so a new one is added only when the container is empty.
 */
package com.neusoft.healthcarebao.main.user.register;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.utils.LogUtils;

public class NXRegisterActivity extends NXBaseActivity {

	/**
	 * Log tag
	 */
	static final String TAG = "NXRegisterActivity";

	/**
	 * Log Class
	 */
	private static LogUtils logUtil = LogUtils.getLog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局资源
		setContentView(R.layout.activity_register);

		// init runs after setContentView, because the container id exists only once the layout is
		// set.
		init();
	}

	/**
	 * init
	 */
	private void init() {

		try {

			// 获取FragmentManager
			FragmentManager fm = getFragmentManager();

			// 查询Fragment容器内部是否已经存在被添加的Fragment
			Fragment fragment = fm.findFragmentById(R.id.layout_register_content);

			// Activity重建时fragment可能已经存在
			if (fragment == null) {

				// 不存在则创建一个UI Fragment
				fragment = new NXFragmentRegister();

				String tag = NXFragmentRegister.TAG;

				// 开启事务
				FragmentTransaction tx = fm.beginTransaction();

				// 添加Fragment到FragmentManager进行管理
				tx.add(R.id.layout_register_content, fragment, tag);

				// 提交事务
				tx.commit();
			}

		} catch (Exception e) {
			// A failure is only logged, which leaves the container empty.
			logUtil.e(TAG, "", e);
		}
	}
}
