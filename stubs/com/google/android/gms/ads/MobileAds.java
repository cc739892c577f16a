// Stand-in for Google Mobile Ads (AdMob): no network; every request fills with a blank ad unless a
// test sets noFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /** Set by a test: every AdMob request then fails with ERROR_CODE_NO_FILL. */
    public static boolean noFill;

    /** The app id given to initialize, or null before it. */
    public static String appId;

    /**
     * Only records the id here; the real call starts the SDK.
     */
    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /**
     * Answers an ad request on the main looper: onFilled (if any) then onAdLoaded, or
     * onAdFailedToLoad with ERROR_CODE_NO_FILL.
     */
    static void answerLoad(final AdListener listener, final Runnable onFilled) {
        final boolean fill = !noFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill && onFilled != null) {
                    onFilled.run();
                }
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Runs an ad callback on the main looper, as the SDK does. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
