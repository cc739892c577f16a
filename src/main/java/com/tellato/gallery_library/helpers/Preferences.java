/*
 * Static one-line wrappers around Android SharedPreferences: each reads or writes one typed value
 * under a key, in the preference file named by prefsKey, opened with MODE_MULTI_PROCESS. Reads
 * return the supplied default when the key is absent; writes go through apply, which updates
 * memory at once and writes to disk asynchronously without reporting a result. The private
 * constructor blocks instances, and Keys holds two key names.
 */
package com.tellato.gallery_library.helpers;

import android.content.Context;

/**
 * Static helpers for reading and writing shared preferences.
 */
@SuppressWarnings({"WeakerAccess", "unused", "PointlessBooleanExpression", "UnusedReturnValue"})
public class Preferences {

    private Preferences() {
    }

    public static int getInteger(Context context, String Key, int value, String prefsKey) {
        return context.getSharedPreferences(prefsKey, Context.MODE_MULTI_PROCESS).getInt(Key, value);
    }

    public static void putInteger(Context context, String Key, int value, String prefsKey) {
        context.getSharedPreferences(prefsKey, Context.MODE_MULTI_PROCESS).edit().putInt(Key, value).apply();
    }

    // Returns the default, which may be null, when the key is missing; a value stored under this
    // key with another type makes SharedPreferences throw ClassCastException.
    public static String getString(Context context, String Key, String value, String prefsKey) {
        return context.getSharedPreferences(prefsKey, Context.MODE_MULTI_PROCESS).getString(Key, value);
    }

    public static void putString(Context context, String Key, String value, String prefsKey) {
        context.getSharedPreferences(prefsKey, Context.MODE_MULTI_PROCESS).edit().putString(Key, value).apply();
    }

    // The Boolean default is unboxed when passed to getBoolean, so a null default throws
    // NullPointerException; putBoolean unboxes its value the same way.
    public static Boolean getBoolean(Context context, String Key, Boolean value, String prefsKey) {
        return context.getSharedPreferences(prefsKey, Context.MODE_MULTI_PROCESS).getBoolean(Key, value);
    }

    public static void putBoolean(Context context, String Key, Boolean value, String prefsKey) {
        context.getSharedPreferences(prefsKey, Context.MODE_MULTI_PROCESS).edit().putBoolean(Key, value).apply();
    }

    public static Long getLong(Context context, String Key, long value, String prefsKey) {
        return context.getSharedPreferences(prefsKey,
                Context.MODE_MULTI_PROCESS).getLong(Key, value);
    }

    public static void putLong(Context context, String Key, long value, String prefsKey) {
        context.getSharedPreferences(prefsKey,
                Context.MODE_MULTI_PROCESS).edit().putLong(Key, value).apply();
    }

    public static Float getFloat(Context context, String Key, float value, String prefsKey) {
        return context.getSharedPreferences(prefsKey,
                Context.MODE_MULTI_PROCESS).getFloat(Key, value);
    }

    public static void putFloat(Context context, String Key, float value, String prefsKey) {
        context.getSharedPreferences(prefsKey,
                Context.MODE_MULTI_PROCESS).edit().putFloat(Key, value).apply();
    }

    // Holds key names only; which preference file they go into is chosen by the caller's prefsKey.
    public static class Keys {
        public static String Glow = "glow-check";
        public static String ItemToUnlock = "item-for-unlock";
    }

}
