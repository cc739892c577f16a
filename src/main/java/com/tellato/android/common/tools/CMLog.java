/*
 * Wraps android.util.Log so that each call is dropped unless the static LoggerEnabled flag is on.
 * The flag starts false, so nothing is logged until setLoggerEnabled(true) is called, and the
 * setting applies process-wide to every tag.
 */
package com.tellato.android.common.tools;

import android.util.Log;

/**
 * Logger that can be switched on and off
 */
public class CMLog {

    private static boolean LoggerEnabled;

    public static boolean isLoggerEnabled() {
        return LoggerEnabled;
    }

    public static void setLoggerEnabled(boolean loggerEnabled) {
        LoggerEnabled = loggerEnabled;
    }

    public static void i(String tag, String msg) {
        if(LoggerEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(LoggerEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if(LoggerEnabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * The Throwable goes to Log.e so its stack trace is logged too.
     */
    public static void e(String tag, String msg, Throwable e) {
        if(LoggerEnabled) {
            Log.e(tag, msg, e);
        }
    }


}
