package com.jalbeza.app.flies_lock_screen.helpers;

import android.content.Context;

/**
 * Reads and writes the settings file "wallpaper-prefs", which the wallpaper engine reads too.
 */
public class Preferences {

    /**
     * Must equal the "wallpaper-prefs" literal in the wallpaper's Const. If one changes alone, the
     * settings screen and the wallpaper read different files.
     */
    public static final String PREFS_NAME = "wallpaper-prefs";

    private Preferences() {
    }

    /**
     * value is the default, returned when key is not stored.
     */
    public static String getString(Context context, String key, String value) {
        return com.tellato.gallery_library.helpers.Preferences.getString(context, key, value, PREFS_NAME);
    }

    public static void putString(Context context, String key, String value) {
        com.tellato.gallery_library.helpers.Preferences.putString(context, key, value, PREFS_NAME);
    }
}
