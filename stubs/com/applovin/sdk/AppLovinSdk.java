// Stand-in for the AppLovin SDK: every ad request fills with a blank ad (answer posted to the main
// looper) unless a test sets noFill.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    /** Set by a test: every AppLovin request then fails with NO_FILL. */
    public static boolean noFill;

    public static final int NO_FILL = 204;

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    /**
     * Does nothing here, unlike AppLovin, which starts the SDK.
     */
    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Answers an ad request on the main looper: onFilled then adReceived, or failedToReceiveAd with
     * NO_FILL.
     */
    public static void answerLoad(final AppLovinAdLoadListener listener, final AppLovinAd ad, final Runnable onFilled) {
        final boolean fill = !noFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    onFilled.run();
                }
                if (listener != null && fill) {
                    listener.adReceived(ad);
                } else if (listener != null) {
                    listener.failedToReceiveAd(NO_FILL);
                }
            }
        });
    }

    /** Runs an ad callback on the main looper, as the SDK does. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
