package com.neusoft.healthcarebao.utils;

/**
 * Turns the xUtils library's own debug, info, verbose and warning logs on or off; errors are
 * always logged.
 */
public class XUtilsDebug {

	public static void setDebugable(boolean debugable) {
		// These flags are static, so the setting holds for the whole process until this is called
		// again.
		com.lidroid.xutils.util.LogUtils.allowD = debugable;
		com.lidroid.xutils.util.LogUtils.allowI = debugable;
		com.lidroid.xutils.util.LogUtils.allowV = debugable;
		com.lidroid.xutils.util.LogUtils.allowW = debugable;
	}
}
