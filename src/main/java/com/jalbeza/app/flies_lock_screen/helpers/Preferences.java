package com.jalbeza.app.flies_lock_screen.helpers;

import android.content.Context;

/**
 * Reads and writes the settings file "wallpaper-prefs", which the wallpaper engine reads too.
 */
public class Preferences {

    public static final String PREFS_NAME = "wallpaper-prefs";

    private Preferences() {
    }

    public static String getString(Context context, String key, String value) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS).getString(key, value);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS).edit().putString(key, value).apply();
    }
}
