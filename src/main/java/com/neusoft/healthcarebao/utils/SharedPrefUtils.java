package com.neusoft.healthcarebao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Named SharedPreferences files ("User" holds the login and the user's choices). init must run
 * once (NioxApplication.startUp) before the first getInstance.
 */
public class SharedPrefUtils {

	private static Context appContext = null;
	private static final Map<String, SharedPrefUtils> instances = new HashMap<String, SharedPrefUtils>();

	private final SharedPreferences prefs;

	private SharedPrefUtils(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static synchronized void init(Context cxt) {
		// The application context is kept, so the static field holds no activity.
		Context app = cxt.getApplicationContext();
		if (null == app) {
			app = cxt;
		}
		// A new context (a restarted application) gets fresh instances over its own files.
		if (app != appContext) {
			// Cached instances of an earlier context are dropped here.
			instances.clear();
			appContext = app;
		}
	}

	/**
	 * One instance per file name; throws IllegalStateException when init has not run.
	 */
	public static synchronized SharedPrefUtils getInstance(String name) {
		SharedPrefUtils utils = instances.get(name);
		if (null == utils) {
			if (null == appContext) {
				throw new IllegalStateException("SharedPrefUtils.init(Context) has not been called");
			}
			// MODE_PRIVATE: only this app can read the file.
			utils = new SharedPrefUtils(appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
			instances.put(name, utils);
		}
		return utils;
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// apply() writes to disk in the background; the new value is readable here at once.
		prefs.edit().putString(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}
}
