/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api, not served): the calls the app makes to
 * start, stop and resume the push service and to report its screens. No push server is reached,
 * so no message ever arrives; the app has no receiver for push messages either.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    private static boolean debugMode = false;
    private static boolean started = false;
    private static boolean stopped = false;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        started = true;
        log("init");
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
        log("resumePush");
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
        log("stopPush");
    }

    /** A screen of the app came to the front. */
    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    /** A screen of the app left the front. */
    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    private static void log(String what) {
        if (debugMode) {
            Log.d(TAG, what + " (started=" + started + ", stopped=" + stopped + ")");
        }
    }
}
