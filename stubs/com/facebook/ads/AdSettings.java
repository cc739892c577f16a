// Stand-in for Facebook Audience Network's AdSettings, with the switch a test sets for "no fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;

public class AdSettings {

    /** Set by a test: every Audience Network request then fails with AdError.NO_FILL. */
    public static boolean noFill;

    /**
     * Ignored here, unlike Audience Network, which marks these devices to get test ads.
     */
    public static void addTestDevices(Collection<String> deviceHashes) {
    }

    /**
     * Answers a load of the given ad on the main looper: onFilled (if any) then onAdLoaded, or
     * onError with NO_FILL.
     */
    static void answerLoad(final Ad ad, final AdListener listener, final Runnable onFilled) {
        final AdError error = noFill ? AdError.NO_FILL : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null && onFilled != null) {
                    onFilled.run();
                }
                if (listener != null && error == null) {
                    listener.onAdLoaded(ad);
                } else if (listener != null) {
                    listener.onError(ad, error);
                }
            }
        });
    }

    /** Runs an ad callback on the main looper, as the SDK does. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
