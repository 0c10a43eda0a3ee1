/*
 * Application class that sets up logging, crash handling, strict mode and the task scheduler in
 * onCreate, and tracks live activities as weak references through lifecycle callbacks. startUp,
 * which the splash screen runs in its background setup, hands the application context to the
 * network, preference, date, database and push helpers and sets analytics options. quit stops
 * analytics, push and the scheduler, then exits the process. getInstance resolves the application
 * object from any Context, and isLogin treats a non-empty token in the User preferences as logged
 * in.
 */
package com.neusoft.healthcarebao.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.neusoft.healthcarebao.db.NXDbManager;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.neusoft.healthcarebao.utils.CrashHandler;
import com.neusoft.healthcarebao.utils.DateUtils;
import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXCalendarUtils;
import com.neusoft.healthcarebao.utils.NXThriftUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.neusoft.healthcarebao.utils.TaskScheduler;
import com.neusoft.healthcarebao.utils.XUtilsDebug;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NioxApplication extends MultiDexApplication {

	private static final String TAG = "NioxApplication";
	private static LogUtils logUtil = LogUtils.getLog();

	public String regEntrance;

	/**
	 * Weak references let tracked activities still be garbage-collected; one entry is added per
	 * created activity and removed when it is destroyed.
	 */
	private List<WeakReference<Activity>> actList = new ArrayList<WeakReference<Activity>>();

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {
		logUtil.d(TAG, "in init()");

		// Global logging and xUtils debug output both follow LogUtils.isDebugable for this app.
		LogUtils.enableGlobal(LogUtils.isDebugable(this));
		XUtilsDebug.setDebugable(LogUtils.isDebugable(this));
		// 未捕获的异常由 CrashHandler 处理（startUp 关闭了友盟的捕获），它读 getActivityList()
		CrashHandler.getInstance().setUp(this, LogUtils.isDebugable(this));
		openStrictMode();
		TaskScheduler.start();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl());
	}

	private void openStrictMode() {
		ApplicationInfo appInfo = getApplicationInfo();
		int appFlags = appInfo.flags;
		logUtil.d(TAG, "in openStrictMode(), appFlags="
				+ Integer.toHexString(appFlags)
				+ ", ApplicationInfo.FLAG_DEBUGGABLE=" + ApplicationInfo.FLAG_DEBUGGABLE
				+ ", (ApplicationInfo.FLAG_DEBUGGABLE & appFlags)=" + (ApplicationInfo.FLAG_DEBUGGABLE & appFlags));
		// FLAG_DEBUGGABLE is set only for debuggable builds, and only then are StrictMode's
		// default thread and VM policies turned on.
		if ((ApplicationInfo.FLAG_DEBUGGABLE & appFlags) != 0) {
			StrictMode.enableDefaults();
		}
	}

	/**
	 * Returns null when the application context is not a NioxApplication; cxt itself must not be
	 * null.
	 */
	public static NioxApplication getInstance(Context cxt) {
		NioxApplication app = null;
		Context appContext = cxt.getApplicationContext();
		
		logUtil.d(TAG, "in getInstance(), appContext class=" + appContext.getClass());
		
		if (appContext instanceof NioxApplication) {
			app = (NioxApplication) appContext;
		}
		return app;
	}

	public static void startUp(Context cxt) {
		if (null == cxt) {
			logUtil.e(TAG, "ERROR !!! in startUp(), cxt==null !!!");
		}
		logUtil.d(TAG, "in startUp(), cxt=" + cxt.getClass());
		
		NioxApplication app = getInstance(cxt);
		// Swaps in the application context, so the helpers below receive it instead of the calling
		// activity.
		if (null != app) {
			cxt = app;
		}
		
		NXThriftUtils.setUp(cxt);
		SharedPrefUtils.init(cxt);
		NetServiceImplByThrift.setUp(cxt);
		MobclickAgent.enableEncrypt(true);
		MobclickAgent.setCatchUncaughtExceptions(false);
		MobclickAgent.setDebugMode(false);// 测试模式下为true
		MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式，这样将不会再自动统计Activity。
		NXCalendarUtils.setUp(cxt);
		DateUtils.setUp(cxt);
		// Must run before any NXDbManager.getInstance call, which returns null until a context is
		// set.
		NXDbManager.setUp(cxt);// 数据库工具类
		// 极光推送SDK
		JPushInterface.setDebugMode(true);
		JPushInterface.init(cxt);
		JPushInterface.resumePush(cxt);
	}

	public static void quit(Context cxt) {
		if (null == cxt) {
			logUtil.e(TAG, "ERROR !!! in quit(), cxt==null !!!");
		}
		logUtil.d(TAG, "in quit(), cxt=" + cxt.getClass());
		
		NioxApplication app = getInstance(cxt);
		if (null != app) {
			cxt = app;
		}
		
		// Analytics is flushed and push stopped before the scheduler shuts down, and System.exit
		// ends the process, so nothing after this call runs.
		MobclickAgent.onKillProcess(cxt);
		JPushInterface.stopPush(cxt);
		TaskScheduler.shutdown();
		System.exit(0);
	}

	public boolean isLogin() {
		SharedPrefUtils preUtils = SharedPrefUtils.getInstance("User");
		String token = preUtils.getString("token", "");
		// Missing and empty tokens both count as logged out.
		return !TextUtils.isEmpty(token);
	}

	/**
	 * Returns the live list rather than a copy, so callers see later additions and removals.
	 */
	public List<WeakReference<Activity>> getActivityList() {
		return actList;
	}

	private class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			logUtil.d(TAG, "in onActivityCreated(), activity=" + activity.getClass());
			actList.add(new WeakReference<Activity>(activity));
		}

		@Override
		public void onActivityStarted(Activity activity) {
			logUtil.d(TAG, "in onActivityStarted(), activity=" + activity.getClass());
		}

		@Override
		public void onActivityResumed(Activity activity) {
			logUtil.d(TAG, "in onActivityResumed(), activity=" + activity.getClass());
		}

		@Override
		public void onActivityPaused(Activity activity) {
			logUtil.d(TAG, "in onActivityPaused(), activity=" + activity.getClass());
		}

		@Override
		public void onActivityStopped(Activity activity) {
			logUtil.d(TAG, "in onActivityStopped(), activity=" + activity.getClass());
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			logUtil.d(TAG, "in onActivitySaveInstanceState(), activity=" + activity.getClass());
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			logUtil.d(TAG, "in onActivityDestroyed(), activity=" + activity.getClass());
			// Finds the entry whose referent equals the destroyed activity, and the last match
			// wins. For example, with entries [A, B], destroying B sets delPos to 1 and removes
			// only B's entry. Entries whose activity was already collected stay in the list.
			int length = actList.size();
			int delPos = -1;
			WeakReference<Activity> wf = null;
			Activity act = null;
			for (int i = 0; i < length; i++) {
				wf = actList.get(i);
				if (null != wf) {
					act = wf.get();
					if (null != act) {
						if (act.equals(activity)) {
							delPos = i;
							logUtil.e(TAG, "in onActivityDestroyed(), delPos=" + delPos
									+ ", activity=" + activity.getClass());
						}
					}
				}
			}
			if (-1 < delPos) {
				actList.remove(delPos);
			}
		}

	}

}
