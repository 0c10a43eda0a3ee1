package com.neusoft.healthcarebao.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigInteger;

/**
 * The installed app's version, and comparison of version names such as "1.2.10".
 */
public class AppUtils {

	private static final String TAG = "AppUtils";
	private static LogUtils logUtil = LogUtils.getLog();

	/**
	 * The versionName of this package, or "" if it cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return (null != name) ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			logUtil.e(TAG, "in getAppVersion()", e);
			return "";
		}
	}

	/**
	 * Compares dot-separated versions part by part, numerically where both parts are numbers;
	 * missing parts count as 0. Returns 1 if version1 is newer, -1 if older, 0 if equal.
	 */
	public static int compareVersion(String version1, String version2) {
		String[] parts1 = (null != version1) ? version1.trim().split("\\.") : new String[0];
		String[] parts2 = (null != version2) ? version2.trim().split("\\.") : new String[0];
		int n = Math.max(parts1.length, parts2.length);
		for (int i = 0; i < n; i++) {
			// Empty parts, as in "1..2", also count as 0, so "1.2" equals "1.2.0".
			String part1 = (i < parts1.length && !parts1[i].isEmpty()) ? parts1[i] : "0";
			String part2 = (i < parts2.length && !parts2[i].isEmpty()) ? parts2[i] : "0";
			int diff;
			if (part1.matches("\\d+") && part2.matches("\\d+")) {
				// BigInteger takes parts of any length, so "10" beats "9" without overflow.
				diff = new BigInteger(part1).compareTo(new BigInteger(part2));
			} else {
				// Mixed parts compare as text: in "1.2a" against "1.10", "2a" sorts after "10", so
				// "1.2a" is newer.
				diff = part1.compareTo(part2);
			}
			if (diff != 0) {
				return diff > 0 ? 1 : -1;
			}
		}
		return 0;
	}
}
