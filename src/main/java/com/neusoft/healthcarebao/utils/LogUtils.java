/*
 * Wraps android.util.Log with two gates: a static switch shared by every instance, off by default,
 * and a per-instance minimum severity. A call at severity 0 (v) to 4 (e) prints only when the
 * switch is on and the severity is at least the instance level, and each printed line carries the
 * caller's file and line read from the current stack trace. isDebugable separately reports whether
 * the app is built debuggable.
 */
package com.neusoft.healthcarebao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/** LOG打印控制类
 */
public class LogUtils {


    /**
     * -1 sits below every severity, so an instance from getLog prints all five levels once the
     * global switch is on.
     */
    private static final int DEFAULT_LEVEL = -1;

    /**
     * Static, so one call to enableGlobal turns output on or off for every instance at once,
     * regardless of their levels.
     */
    private static boolean GLOBAL_DEBUG = false; // 默认false: 不打印调试信息

    public static void enableGlobal(boolean debug) {
        GLOBAL_DEBUG = debug;
    }

    public static boolean getGlobalDebug() {
        return GLOBAL_DEBUG;
    }

    /**
     * The severity constants are private, so callers pass raw numbers: level 2 prints i, w and e
     * but drops v and d.
     */
    public static LogUtils getDebugLog(int level) {
        LogUtils log = new LogUtils();
        log.level = level;
        return log;
    }

    public static LogUtils getLog() {
        return new LogUtils();
    }

    private int level = DEFAULT_LEVEL;

    private static final int VERBOSE = 0;
    private static final int DEBUG = 1;
    private static final int INFO = 2;
    private static final int WARN = 3;
    private static final int ERROR = 4;

    /**
     * Private, so instances come only from getLog or getDebugLog.
     */
    private LogUtils() {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Keeps only e output; a value above 4 passed to setLevel silences even that.
     */
    public void disable() {
        this.level = ERROR;
    }

    public void v(String tag, String message) {
        v(tag, message, null);
    }

    public void d(String tag, String message) {
        d(tag, message, null);
    }

    public void i(String tag, String message) {
        i(tag, message, null);
    }

    public void w(String tag, String message) {
        w(tag, message, null);
    }

    public void e(String tag, String message) {
        e(tag, message, null);
    }

    /**
     * A non-null message and a non-null throwable are printed as two separate lines; for the
     * throwable only toString is logged, not its stack trace. Here the location precedes the
     * throwable text, while the other levels append it after.
     */
    public void v(String tag, String message, Throwable tr) {

        if (GLOBAL_DEBUG) {
            if (VERBOSE >= level) {
                if (null != message)
                    Log.v(tag, message + "@[File: " + getFileName()
                            + ", Line: " + getLineNumber() + "] ");

                if (null != tr)
                    Log.v(tag, "@[File: " + getFileName() + ", Line: "
                            + getLineNumber() + "] " + tr.toString());
            }
        }

    }

    public void d(String tag, String message, Throwable tr) {

        if (GLOBAL_DEBUG) {
            if (DEBUG >= level) {
                if (null != message)
                    Log.d(tag, message + "@[File: " + getFileName()
                            + ", Line: " + getLineNumber() + "] ");
                if (null != tr)
                    Log.d(tag, tr.toString() + "@[File: " + getFileName()
                            + ", Line: " + getLineNumber() + "] ");
            }

        }
    }

    public void i(String tag, String message, Throwable tr) {

        if (GLOBAL_DEBUG) {
            if (INFO >= level) {
                if (null != message)
                    Log.i(tag, message + "@[File: " + getFileName()
                            + ", Line: " + getLineNumber() + "] ");
                if (null != tr)
                    Log.i(tag, tr.toString() + "@[File: " + getFileName()
                            + ", Line: " + getLineNumber() + "] ");
            }
        }

    }

    public void w(String tag, String message, Throwable tr) {

        if (GLOBAL_DEBUG) {
            if (WARN >= level) {
                if (null != message)
                    Log.w(tag, message + "@[File: " + getFileName()
                            + ", Line: " + getLineNumber() + "] ");
                if (null != tr)
                    Log.w(tag, tr.toString() + "@[File: " + getFileName()
                            + ", Line: " + getLineNumber() + "] ");
            }
        }

    }

    public void e(String tag, String message, Throwable tr) {

        if (GLOBAL_DEBUG) {
            if (ERROR >= level) {
                if (null != message)
                    Log.e(tag, message + "@[File: " + getFileName()
                            + ", Line: " + getLineNumber() + "] ");
                if (null != tr)
                    Log.e(tag, tr.toString() + "@[File: " + getFileName()
                            + ", Line: " + getLineNumber() + "] ");
            }
        }

    }

    /**
     * Index 5 counts a fixed number of frames up from this method, matching a call that enters
     * through a two-argument overload; calling a three-argument method directly, or wrapping these
     * methods, shifts which frame's line is reported.
     */
    private static int getLineNumber() {
        return Thread.currentThread().getStackTrace()[5].getLineNumber();
    }

    /**
     * Called from the same method depth as getLineNumber, so both read the same frame.
     */
    private static String getFileName() {
        return Thread.currentThread().getStackTrace()[5].getFileName();
    }

    /**
     * 
     * 是否是调试模式
     * 
     * @param context
     *            Context
     * @return boolean
     */
    public static boolean isDebugable(Context context) {
        boolean isDebug = false;
        // A null context is treated as debuggable instead of failing.
        if (context != null) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            int flags = appInfo.flags;
            isDebug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } else {
            isDebug = true;
        }
        return isDebug;
    }
}
