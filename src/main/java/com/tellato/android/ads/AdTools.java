package com.tellato.android.ads;

import android.content.Context;

/**
 * Keeps the device's advertising id in preferences, so it is asked of Play services only once.
 */
public class AdTools {

    private static final String PREFS = "cm_ads_tools";
    private static final String GID = "gid";

    /** The stored advertising id, or null when none is stored yet. */
    public static String getGID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(GID, null);
    }

    public static void storeGID(Context context, String gid) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(GID, gid).apply();
    }
}
