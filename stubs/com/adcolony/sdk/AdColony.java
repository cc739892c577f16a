// Stand-in for the AdColony SDK (AdColony): every interstitial request
// fills with a blank ad (answer posted to the main looper) unless a test sets noFill.
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    /** Set by a test: every AdColony request then goes unfilled. */
    public static boolean noFill;

    /** Configures the SDK for the app and its zones. */
    public static boolean configure(Context context, String appId, String... zoneIds) {
        return true;
    }

    /** Requests an interstitial for the zone. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    /** Requests an interstitial for the zone with ad options. */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        // This stub ignores options, while the real SDK applies them to the request.
        final boolean fill = !noFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
