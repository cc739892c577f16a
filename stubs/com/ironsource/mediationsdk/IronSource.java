// Stand-in for the ironSource mediation SDK (IronSource): loading an
// interstitial fills it with a blank ad unless a test sets noFill; showing it gives opened, shown, then
// closed. The offerwall and rewarded video are never reported available, since nothing loads them.
// Listener calls are posted to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    /** Set by a test: every interstitial load then fails. */
    public static boolean noFill;

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL
    }

    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;

    /** Sets the log listener. */
    public static void setLogListener(LogListener logListener) {
    }

    /** Sets the user id. */
    public static void setUserId(String userId) {
    }

    /** Initialises the SDK for the app key and ad units. */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        interstitialReady = false;
    }

    /** Sets the interstitial listener. */
    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /** Sets the offerwall listener. */
    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    /** Sets the rewarded video listener. */
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** onResume. */
    public static void onResume(Activity activity) {
    }

    /** onPause. */
    public static void onPause(Activity activity) {
    }

    /** Loads an interstitial. */
    public static void loadInterstitial() {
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
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
                }
            }
        });
    }

    /** Shows the loaded interstitial. */
    public static void showInterstitial() {
        final boolean shown = interstitialReady;
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
                    return;
                }
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    /** Shows the offerwall: none is ever available. */
    public static void showOfferwall() {
        post(new Runnable() {
            @Override
            public void run() {
                offerwallListener.onOfferwallShowFailed(new IronSourceError(509, "Offerwall not available"));
            }
        });
    }

    /** Shows a rewarded video: none is ever available. */
    public static void showRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "Rewarded video not available"));
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
