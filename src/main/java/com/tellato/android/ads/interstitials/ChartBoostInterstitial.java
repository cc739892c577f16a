/*
 * Wraps the static Chartboost SDK for interstitial and rewarded video at the single location "Home
 * Screen". The SDK holds one delegate at a time, so each setDelegate call replaces whatever an
 * earlier call installed. The constructor installs a delegate that only logs, show clears it, and
 * showWithAction and showAdRewardWithAction install delegates that report to the caller's
 * listener. isAvailable also asks the SDK to cache an interstitial when none is ready, so polling
 * it keeps a load going.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartBoostInterstitial implements ShowAdReward, ShowInterstital {

    /**
     * Written by each isAvailable call with the SDK's answer.
     */
    private boolean isInterstitialReady;

    /**
     * Reset when a rewarded showing starts, set by didCompleteRewardedVideo and read when the
     * video closes.
     */
    private boolean isAdRewardCompleted;

    public ChartBoostInterstitial() {
        // Installs a delegate that only logs caching results; any later setDelegate call replaces
        // it.
        Chartboost.setDelegate(new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                super.didCacheInterstitial(location);
                CCLog.i("ChartBoostInterstitial didCacheInterstitial, location: " + location);
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                super.didCacheRewardedVideo(location);
                CCLog.i("ChartBoostAdReward didCacheRewardedVideo");
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                super.didFailToLoadInterstitial(location, error);
                CCLog.i("ChartBoostInterstitial didFailToLoadInterstitial: " + error.toString());
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                super.didFailToLoadRewardedVideo(location, error);
                CCLog.i("ChartBoostAdReward didFailToLoadRewardedVideo: " + error.toString());
            }
        });
    }

    public boolean isAvailable() {
        isInterstitialReady = Chartboost.hasInterstitial("Home Screen");
        CCLog.i("ChartBoostInterstitial isAvailable: " + isInterstitialReady);
        // When nothing is cached, a cache request starts and false is returned, so the next call
        // may find an ad ready.
        if (!isInterstitialReady) {
            Chartboost.cacheInterstitial("Home Screen");
        }
        return isInterstitialReady;
    }

    public boolean isAvailableAdrewards(Activity activity) {
        // Unlike isAvailable, this does not request caching when no video is ready.
        boolean available = Chartboost.hasRewardedVideo("Home Screen");
        CCLog.i("ChartBoostAdReward isAvailable: " + available);
        return available;
    }

    public boolean show(Activity activity) {
        CCLog.i("ChartBoostInterstitial show");
        // Clearing the delegate means no callbacks, the caller's included, run for this showing;
        // the show is requested even when nothing is cached, and true is returned either way.
        Chartboost.setDelegate(null);
        Chartboost.showInterstitial("Home Screen");
        return true;

    }

    /**
     * Returns true once a show is queued, and false without running the action when nothing is
     * cached.
     */
    public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener, final AdDisplayListener... adDisplayListeners) {
        CCLog.i("ChartBoostInterstitial showWithAction");
        if (isAvailable()) {
            CCLog.i("ChartBoostInterstitial available");
            Chartboost.setDelegate(new ChartboostDelegate() {
                @Override
                public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
                    super.didFailToLoadInPlay(location, error);
                    CCLog.i("ChartBoostInterstitial didFailToLoadInPlay: location: " + location + "error: " + error);
                }

                @Override
                public boolean shouldRequestInterstitial(String location) {
                    CCLog.i("ChartBoostInterstitial shouldRequestInterstitial");
                    return super.shouldRequestInterstitial(location);
                }

                @Override
                public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                    super.didFailToLoadInterstitial(location, error);
                    CCLog.i("ChartBoostInterstitial didFailToLoadInterstitial: location: " + location + "error: " + error);
                    // A load failure starts the action too, so the caller continues even when the
                    // ad never appears. The delegate is cleared so the action runs once.
                    Chartboost.setDelegate(null);
                    actionAdListener.startAction();
                }

                @Override
                public void didCacheInterstitial(String location) {
                    super.didCacheInterstitial(location);
                    CCLog.i("ChartBoostInterstitial didCacheInterstitial: " + location);
                }

                @Override
                public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                    super.didFailToLoadRewardedVideo(location, error);
                    CCLog.i("ChartBoostInterstitial didFailToLoadRewardedVideo: location: " + location + "error: " + error);
                }

                @Override
                public boolean shouldDisplayInterstitial(String location) {
                    CCLog.i("ChartBoostInterstitial shouldDisplayInterstitial");
                    // Display listeners fire when the SDK asks whether to display, before the ad
                    // is on screen; the super call gives the answer.
                    for (AdDisplayListener adDisplayListener : adDisplayListeners) {
                        adDisplayListener.adDisplayed();
                    }
                    return super.shouldDisplayInterstitial(location);
                }

                @Override
                public boolean shouldDisplayRewardedVideo(String location) {
                    CCLog.i("ChartBoostInterstitial shouldDisplayRewardedVideo");
                    return super.shouldDisplayRewardedVideo(location);
                }

                @Override
                public void willDisplayVideo(String location) {
                    super.willDisplayVideo(location);
                    CCLog.i("ChartBoostInterstitial willDisplayVideo");
                }

                @Override
                public void didCloseInterstitial(String location) {
                    super.didCloseInterstitial(location);
                    CCLog.i("ChartBoostInterstitial didCloseInterstitial");
                    // Clearing the delegate before the action stops later callbacks from reaching
                    // this showing's listener.
                    Chartboost.setDelegate(null);
                    actionAdListener.startAction();
                }

                @Override
                public void didClickInterstitial(String location) {
                    super.didClickInterstitial(location);
                    CCLog.i("ChartBoostInterstitial didClickInterstitial");
                }
            });

            // runOnUiThread runs the show at once when already on the UI thread and posts it
            // otherwise, in which case it happens after this method has returned true.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CCLog.i("ChartBoostInterstitial showWithAction: showInterstitial");
                    Chartboost.showInterstitial("Home Screen");
                }
            });
            return true;
        } else {
            CCLog.i("ChartBoostInterstitial noCachedInterstitial");
        }
        return false;
    }

    /**
     * Installs a delegate that reports the rewarded result when the SDK closes a rewarded video,
     * and returns true if one is cached; this method itself starts no video.
     */
    public boolean showAdRewardWithAction(Activity activity, final ActionAdRewardListener actionAdRewardListener) {
        isAdRewardCompleted = false;
        CCLog.i("ChartBoostAdReward showWithAction");
        if (Chartboost.hasRewardedVideo("Home Screen")) {
            CCLog.i("ChartBoostAdReward available");
            Chartboost.setDelegate(new ChartboostDelegate() {
                @Override
                public void didCloseRewardedVideo(String location) {
                    super.didCloseRewardedVideo(location);
                    CCLog.i("ChartBoostAdReward didCloseRewardedVideo");
                    // Completion must come before close: a video closed early leaves the flag
                    // false and reports failure. Success always reports amount 1, and the reward
                    // value passed to didCompleteRewardedVideo is not used.
                    if (isAdRewardCompleted) {
                        actionAdRewardListener.startActionSuccess("chartboost", 1);
                    } else {
                        actionAdRewardListener.startActionFailed();
                    }
                }

                @Override
                public void didCompleteRewardedVideo(String location, int reward) {
                    super.didCompleteRewardedVideo(location, reward);
                    CCLog.i("ChartBoostAdReward didCompleteRewardedVideo");
                    isAdRewardCompleted = true;
                }

                @Override
                public void didDismissRewardedVideo(String location) {
                    super.didDismissRewardedVideo(location);
                    CCLog.i("ChartBoostAdReward didDismissRewardedVideo");
                }

                @Override
                public void didClickRewardedVideo(String location) {
                    super.didClickRewardedVideo(location);
                    CCLog.i("ChartBoostAdReward didClickRewardedVideo");
                }
            });
            return true;
        } else {
            CCLog.i("ChartBoostAdReward noCachedAdReward");
        }
        return false;
    }
}
