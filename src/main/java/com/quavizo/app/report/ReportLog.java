/*
 * Writes report content to logcat at info level under one tag, prefixed by its kind.
 */
package com.quavizo.app.report;

import android.util.Log;

public class ReportLog {
    private static final String TAG = "ReportLog";

    /** Ad and pay data. */
    public static void logAdData(String content) {
        Log.i(TAG, "ad: " + content);
    }

    /** Register data. */
    public static void logRegister(String content) {
        Log.i(TAG, "register: " + content);
    }
}
