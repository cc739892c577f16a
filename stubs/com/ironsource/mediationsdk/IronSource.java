// Stand-in for the ironSource mediation SDK (its methods under the names the project calls): loading an
// interstitial fills it with a blank ad unless a test sets noFill; showing it gives opened, shown, then
// closed. The offerwall and rewarded video are never reported available, since nothing loads them.
// Listener calls are posted to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.c.j;
import com.ironsource.mediationsdk.c.o;
import com.ironsource.mediationsdk.c.s;
import com.ironsource.mediationsdk.logger.b;
import com.ironsource.mediationsdk.logger.d;

public class IronSource {

    /** Set by a test: every interstitial load then fails. */
    public static boolean noFill;

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL
    }

    private static j interstitialListener;
    private static o offerwallListener;
    private static s rewardedVideoListener;
    private static boolean interstitialReady;

    /** Sets the log listener. */
    public static void a(d logListener) {
    }

    /** Sets the user id. */
    public static void a(String userId) {
    }

    /** Initialises the SDK for the app key and ad units. */
    public static void a(Activity activity, String appKey, AD_UNIT... adUnits) {
        interstitialReady = false;
    }

    /** Sets the interstitial listener. */
    public static void a(j listener) {
        interstitialListener = listener;
    }

    /** Sets the offerwall listener. */
    public static void a(o listener) {
        offerwallListener = listener;
    }

    /** Sets the rewarded video listener. */
    public static void a(s listener) {
        rewardedVideoListener = listener;
    }

    /** onResume. */
    public static void a(Activity activity) {
    }

    /** onPause. */
    public static void b(Activity activity) {
    }

    /** Loads an interstitial. */
    public static void b() {
        final boolean fill = !noFill;
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = fill;
                if (interstitialListener == null) {
                    return;
                }
                if (fill) {
                    interstitialListener.onInterstitialAdReady();
                } else {
                    interstitialListener.onInterstitialAdLoadFailed(new b(509, "No ads to show"));
                }
            }
        });
    }

    /** Shows the loaded interstitial. */
    public static void c() {
        final boolean shown = interstitialReady;
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    interstitialListener.onInterstitialAdShowFailed(new b(509, "No ads to show"));
                    return;
                }
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    /** Shows the offerwall: none is ever available. */
    public static void d() {
        post(new Runnable() {
            @Override
            public void run() {
                offerwallListener.onOfferwallShowFailed(new b(509, "Offerwall not available"));
            }
        });
    }

    /** Shows a rewarded video: none is ever available. */
    public static void a() {
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoListener.onRewardedVideoAdShowFailed(new b(509, "Rewarded video not available"));
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
