// Stand-in for the AdColony SDK (AdColony, under the name the project calls): every interstitial request
// fills with a blank ad (answer posted to the main looper) unless a test sets noFill.
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a {

    /** Set by a test: every AdColony request then goes unfilled. */
    public static boolean noFill;

    /** Configures the SDK for the app and its zones. */
    public static boolean a(Context context, String appId, String... zoneIds) {
        return true;
    }

    /** Requests an interstitial for the zone. */
    public static boolean a(String zoneId, h listener) {
        return a(zoneId, listener, null);
    }

    /** Requests an interstitial for the zone with ad options. */
    public static boolean a(final String zoneId, final h listener, b options) {
        final boolean fill = !noFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRequestFilled(new g(listener));
                } else {
                    listener.onRequestNotFilled(new n(zoneId));
                }
            }
        });
        return true;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
