/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api, not served): the calls the app makes to
 * start, stop and resume the push service and to report its screens. No push server is reached:
 * a custom message arrives only through a test's own call (deliverMessageForTest), handed to the
 * app as the SDK does, a broadcast to the app's package under its JPUSH_MESSAGE permission.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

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
        // Only logs here. In the JPush SDK, onResume and onPause report the screen for its usage
        // statistics.
        log("onResume " + context.getClass().getSimpleName());
    }

    /** A screen of the app left the front. */
    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    /**
     * For tests only: a custom message (text, extras as JSON) from the push server. Dropped unless
     * the push service was started and not stopped.
     */
    public static synchronized boolean deliverMessageForTest(Context context, String message, String extras) {
        if (!started || stopped) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extras);
        context.sendBroadcast(intent, context.getPackageName() + ".permission.JPUSH_MESSAGE");
        return true;
    }

    private static void log(String what) {
        if (debugMode) {
            Log.d(TAG, what + " (started=" + started + ", stopped=" + stopped + ")");
        }
    }
}
