/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): the library's log switches.
 */
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * The xUtils library's own logging, under the tag "xUtils"; each level has a public switch.
 */
public class LogUtils {

    /**
     * The tag is fixed here. xUtils LogUtils instead tags each line with the calling class, method
     * and line.
     */
    private static final String TAG = "xUtils";

    public static boolean allowD = true;
    public static boolean allowE = true;
    public static boolean allowI = true;
    public static boolean allowV = true;
    public static boolean allowW = true;

    private LogUtils() {
    }

    public static void d(String content) {
        if (allowD) {
            Log.d(TAG, content);
        }
    }

    public static void e(String content, Throwable tr) {
        if (allowE) {
            Log.e(TAG, content, tr);
        }
    }
}
