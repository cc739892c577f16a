// Stand-in for the Chartboost SDK: caching an interstitial fills it with a blank ad (the delegate hears
// of it on the main looper) unless a test sets noFill; showing it gives the close. No rewarded video is
// ever cached, since nothing asks for one.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    /** Set by a test: every Chartboost request then fails with NO_AD_FOUND. */
    public static boolean noFill;

    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        cachedInterstitials.clear();
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(final String location) {
        final boolean fill = !noFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    cachedInterstitials.add(location);
                    if (delegate != null) delegate.didCacheInterstitial(location);
                } else if (delegate != null) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        final boolean cached = cachedInterstitials.remove(location);
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) {
                    return;
                }
                if (!cached) {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else if (delegate.shouldDisplayInterstitial(location)) {
                    delegate.didCloseInterstitial(location);
                }
            }
        });
    }

    /**
     * Always false here, unlike Chartboost, which reports whether a rewarded video is cached for
     * the location.
     */
    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
