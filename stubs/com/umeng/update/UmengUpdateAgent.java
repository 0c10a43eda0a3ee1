/*
 * Stand-in for the Umeng update SDK (com.umeng.update, not served): the update check the home
 * screen starts. The Umeng update service cannot be reached here, so a check finds no update and
 * shows nothing, as the SDK does when it gets no answer. (The settings screen has its own check
 * against the app's server.)
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static boolean updateOnlyWifi = true;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        Log.d(TAG, "update check (only on Wi-Fi: " + updateOnlyWifi + "): no update service, no update");
    }
}
