/*
 * Static helpers shared by the gallery code: decoding two embedded values through Pass, checking
 * network and Google Play services availability, validating user names, converting between px and
 * dp, reading the stored user UID and name from preferences, and formatting counts with k to E
 * suffixes. It implements Const so that TAG and the preference key names can be used unqualified.
 * Its one shared piece of state is the suffix map, filled once in a static block.
 */
package com.tellato.gallery_library.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tellato.gallery_library.Const;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Common tools for easier access
 */
@SuppressWarnings("unused")
public class PublicGalleryTools implements Const {

    private PublicGalleryTools() {
    }

    public static final String PrefsPublicKey = "prefs-public-key";

    /**
     * Both getters decode an embedded Base64 string through Pass.decrypt on every call; nothing is
     * cached.
     */
    public static String getA() {
        return Pass.decrypt("AgQaDAMRdB5hHgsQdHsbAQ4PEh4=");
    }

    public static String getB() {
        return Pass.decrypt("OygdAyA0GT4lIgYzDwAqHCg1KDYZOWIxLxYdOWIrCBkEfT0sMRsjDw==");
    }

    /**
     * Only the Wi-Fi and mobile network types are checked; any exception, such as a null
     * connectivity service, yields false instead of propagating.
     */
    public static Boolean isNetAvailable(Context c) {

        try {
            ConnectivityManager conMgr = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((wifi != null && wifi.isConnected()) ||
                    (mobile != null && mobile.isConnected()))
                return true;

        } catch (Exception ignore) {
        }

        return false;
    }

    public static boolean notEmpty(String what) {
        return what != null && what.length() > 0;
    }

    /**
     * Rejects a name that contains any of . # $ [ ] / or a space; an empty name passes, and a null
     * name throws NullPointerException.
     */
    public static boolean validateUserName(String name) {
        List<String> chars = Arrays.asList(".", "#", "$", "[", "]", "/", " ");
        for (String ch: chars) {
            if (name.contains(ch)) return false;
        }
        return true;
    }

    public static boolean checkGooglePlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        // On failure, a resolvable error shows Google's dialog with request code 1 and any other
        // error is only logged; either way false is returned.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        1).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Both conversions use the system display density and truncate toward zero: at density 2.75,
     * 100 px gives 36 dp.
     */
    public static int pxToDp(final int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String getFirebaseUserUID(Context context, String prefsKey) {
        return Preferences.getString(context, Const.PrefsUserUID, null, prefsKey);
    }

    public static String getUserName(Context context, String prefsKey) {
        return Preferences.getString(context, Const.PrefsUserName, null, prefsKey);
    }

    /**
     * A sorted map, so floorEntry returns the largest power of 1000 that does not exceed a value.
     */
    public static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * Keeps at most one decimal, only when the value is under 10 of its unit, and truncates rather
     * than rounds: 1,500 gives truncated 15, so 1.5k; 12,345 gives 123, too large for a decimal,
     * so 12k; 2,000 gives 20, a whole number, so 2k.
     */
    public static String formatNumbers(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatNumbers(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatNumbers(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
