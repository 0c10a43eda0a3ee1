/*
 * Hosts the main tabbed screen: a radio group of tabs swaps one fragment into R.id.frame, and each
 * toX method records the shown tab in tabIndex and its tag in currentFragmentTag. On creation the
 * tab comes from the launching intent's HOME_TAB_INDEX extra; when the extra is absent, it falls
 * back to the hospital tab and an update check. The message and treatment tabs need a login.
 * tabIndex is saved with the instance state. Activity results go to the current fragment, and a
 * successful one on the treatment or message tab switches back to hospital. Back must be pressed
 * twice within two seconds to quit.
 */
package com.neusoft.healthcarebao.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.base.NXBaseActivity;
import com.neusoft.healthcarebao.main.guide.NXFragmentGuide;
import com.neusoft.healthcarebao.main.hospital.NXFragmentHospital;
import com.neusoft.healthcarebao.main.message.NXFragmentMessage;
import com.neusoft.healthcarebao.main.treatment.NXFragmentTreatment;
import com.neusoft.healthcarebao.main.user.NXFragmentUser;
import com.neusoft.healthcarebao.ui.layout.AutoScaleRadioGroup;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class NXHomeActivity extends NXBaseActivity {

	private static final String TAG = "NXHomeActivity";
	private static LogUtils logUtil = LogUtils.getLog();

	@ViewInject(R.id.rg_tab)
	AutoScaleRadioGroup radioGroup;
	@ViewInject(R.id.hospital)
	RadioButton hospital;
	/**
	 * Tag of the fragment last placed in the frame, used by onActivityResult to find it; null
	 * until a toX method runs.
	 */
	String currentFragmentTag;
	/**
	 * HomeTabIndex value of the shown tab; -1 means none has been chosen yet.
	 */
	int tabIndex = -1;

	// Fragment管理器
	private FragmentManager fragmentManager;
	// 布局事务
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);
		ViewUtils.inject(this);
		// Only positive saved indexes are taken, so a saved 0 leaves the default -1.
		if (null != savedInstanceState) {
			int tempTabIndex = savedInstanceState.getInt(OnSaveInstanceKey.TAB_INDEX);
			if (tempTabIndex > 0) {
				tabIndex = tempTabIndex;
			}
		}
		fragmentManager = getFragmentManager();
		init();
	}

	public void init() {
		try {
			// Overwrites any value restored in onCreate; a missing extra yields -1, which leads to
			// initDefault.
			tabIndex = getIntent().getIntExtra(IntentExtraKey.HOME_TAB_INDEX, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tabIndex >= 0) {
			// The button is checked only when the index falls within the group's children; because
			// the listener is attached further down, this check does not trigger initFragment.
			if (tabIndex < radioGroup.getChildCount()) {
				((RadioButton) radioGroup.getChildAt(tabIndex)).setChecked(true);
			}
			NioxApplication app = NioxApplication.getInstance(this);
			// Message and treatment fall back to the hospital tab for users who are not logged in,
			// and unknown indexes also show hospital.
			switch (tabIndex) {
			case HomeTabIndex.HOSPITAL:
				toHospital();
				break;
			case HomeTabIndex.MESSAGE:
				if (app.isLogin()) {
					toMessage();
				} else {
					toHospital();
				}
				break;
			case HomeTabIndex.TREATMENT:
				if (app.isLogin()) {
					toTreatment();
				} else {
					toHospital();
				}
				break;
			case HomeTabIndex.USER:
				toUserCenter();
				break;
			default:
				toHospital();
				break;
			}
		} else {
			initDefault();
		}
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						NioxApplication app = NioxApplication.getInstance(NXHomeActivity.this);
						// Without a stored token, the treatment and notice tabs call
						// toLoginAction, and the chosen fragment is still loaded below.
						if (!app.isLogin()) {
							if ((checkedId == R.id.treatment)
									|| (checkedId == R.id.notice)) {
								toLoginAction();
							}
						}
						initFragment(checkedId);
					}

				});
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private long exitTime = 0;

	@Override
	public void onBackPressed() {
		// The first press, or any press more than 2000 ms after the last hint, shows the toast and
		// restarts the window; presses at 0 and 1500 ms quit, while presses at 0 and 2500 ms only
		// show the toast twice.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), getString(R.string.quit),
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
			// quit stops analytics, push and the task scheduler, then ends the process with
			// System.exit.
			NioxApplication.quit(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(OnSaveInstanceKey.TAB_INDEX, tabIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		tabIndex = savedInstanceState.getInt(OnSaveInstanceKey.TAB_INDEX);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requires that a fragment has been shown under currentFragmentTag; the result reaches it
		// before the tab reset below.
		Fragment fragment = fragmentManager.findFragmentByTag(currentFragmentTag);
		fragment.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// Checking hospital here fires the tab listener, which then loads the hospital
			// fragment.
			if ((tabIndex == HomeTabIndex.TREATMENT) | (tabIndex == HomeTabIndex.MESSAGE)) {
				hospital.setChecked(true);
			}
			break;
		}
	}

	/**
	 * Checks hospital and loads it directly, because no listener is attached yet to react; it also
	 * starts an update check that is not limited to Wi-Fi.
	 */
	public void initDefault() {
		// 设置默认选择第1项
		hospital.setChecked(true);
		// 默认选择就是第一项，所以这里直接加载医院列表Fragment
		toHospital();

		// 初始化
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}

	/**
	 * Maps a radio button id to its fragment; ids outside the five tabs do nothing.
	 */
	public void initFragment(int checkId) {
		switch (checkId) {
		case R.id.guide:
			toGuide();
			break;
		case R.id.hospital:
			toHospital();
			break;
		case R.id.treatment:
			toTreatment();
			break;
		case R.id.notice:
			toMessage();
			break;
		case R.id.user:
			toUserCenter();
			break;
		default:
			break;
		}
	}

	/**
	 * Each toX method creates a new fragment instance and replaces whatever occupies R.id.frame,
	 * so switching tabs rebuilds the fragment instead of reusing the previous one.
	 */
	void toGuide() {
		// 初始化布局事务
		transaction = fragmentManager.beginTransaction();

		// 创建指南Fragment
		NXFragmentGuide fragmentGuide = new NXFragmentGuide();
		// 使用当前的Fragment替换ID为frame的内容
		transaction.replace(R.id.frame, fragmentGuide, HomeTabTag.GUIDE);
		// 提交显示事务
		transaction.commit();
		tabIndex = HomeTabIndex.GUIDE;
		currentFragmentTag = HomeTabTag.GUIDE;
	}

	void toHospital() {
		// 初始化布局事务
		transaction = fragmentManager.beginTransaction();

		// 创建医院列表Fragment
		NXFragmentHospital fragmentHospital = new NXFragmentHospital();
		// 使用当前的Fragment替换ID为frame的内容
		transaction.replace(R.id.frame, fragmentHospital, HomeTabTag.HOSPITAL);
		// 提交显示事务
		transaction.commit();
		tabIndex = HomeTabIndex.HOSPITAL;
		currentFragmentTag = HomeTabTag.HOSPITAL;
	}

	void toMessage() {
		// 初始化布局事务
		transaction = fragmentManager.beginTransaction();

		// 创建消息管理Fragment
		NXFragmentMessage fragmentNotice = new NXFragmentMessage();
		// 使用当前的Fragment替换ID为frame的内容
		transaction.replace(R.id.frame, fragmentNotice, HomeTabTag.MESSAGE);
		// 提交显示事务
		transaction.commit();
		tabIndex = HomeTabIndex.MESSAGE;
		currentFragmentTag = HomeTabTag.MESSAGE;
	}

	void toTreatment() {
		// 初始化布局事务
		transaction = fragmentManager.beginTransaction();

		// 创建就诊Fragment
		NXFragmentTreatment fragmentTreatment = new NXFragmentTreatment();
		// 使用当前的Fragment替换ID为frame的内容
		transaction.replace(R.id.frame, fragmentTreatment, HomeTabTag.TREATMENT);
		// 提交显示事务
		transaction.commit();
		tabIndex = HomeTabIndex.TREATMENT;
		currentFragmentTag = HomeTabTag.TREATMENT;
	}

	void toUserCenter() {
		// 初始化布局事务
		transaction = fragmentManager.beginTransaction();

		// 创建个人中心Fragment
		NXFragmentUser fragmentUser = new NXFragmentUser();
		// 使用当前的Fragment替换ID为frame的内容
		transaction.replace(R.id.frame, fragmentUser, HomeTabTag.USER);
		// 提交显示事务
		transaction.commit();
		tabIndex = HomeTabIndex.USER;
		currentFragmentTag = HomeTabTag.USER;
	}

}
