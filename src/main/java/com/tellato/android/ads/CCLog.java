package com.tellato.android.ads;

import android.util.Log;

/**
 * Log of the ads and cross-promotion library, under one tag.
 */
public class CCLog {

    /**
     * One tag, so the library's lines can be filtered together.
     */
    private static final String TAG = "CCLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Passes the throwable so its stack trace reaches the log.
     */
    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
