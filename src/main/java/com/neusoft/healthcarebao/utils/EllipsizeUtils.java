/*
 * Shortens text to a fixed number of characters for display and appends three dots when it cuts.
 */
package com.neusoft.healthcarebao.utils;

public class EllipsizeUtils {
    static String TAG = "EllipsizeUtils";
    static LogUtils logUtils = LogUtils.getLog();

    /**
     * s must not be null, since its length is logged first. With length 5, "abcdefg" becomes
     * "abcde...", so the result can be three characters longer than length.
     */
    public static String getEllipsizeString(String s, int length) {
        String ellipsizeString;
        logUtils.d(TAG, s.length() + " : s.length() in EllipsizeUtils");
        if (s.length() == 0) {
            ellipsizeString = "";
        } else if (s.length() <= length) {
            ellipsizeString = s;
        } else {
            ellipsizeString = s.substring(0, length) + "...";
        }
        return ellipsizeString;
    }
}
