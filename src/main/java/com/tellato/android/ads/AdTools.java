package com.tellato.android.ads;

import android.content.Context;

import com.tellato.gallery_library.helpers.Preferences;

/**
 * Keeps the device's advertising id in preferences, so it is asked of Play services only once.
 */
public class AdTools {

    private static final String PREFS = "cm_ads_tools";
    private static final String GID = "gid";

    /** The stored advertising id, or null when none is stored yet. */
    public static String getGID(Context context) {
        // The null default tells an id never stored from a stored one.
        return Preferences.getString(context, GID, null, PREFS);
    }

    public static void storeGID(Context context, String gid) {
        // Overwrites any stored id, in the cm_ads_tools store.
        Preferences.putString(context, GID, gid, PREFS);
    }
}
