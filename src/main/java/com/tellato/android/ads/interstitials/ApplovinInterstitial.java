/*
 * Wraps the AppLovin SDK for interstitial and rewarded video ads. initialize builds an
 * interstitial dialog and a rewarded ad, preloading the rewarded one with this object as load
 * listener; adReceived and failedToReceiveAd then track availableAdrewards, while an inner
 * listener tracks available for the dialog. The availability checks ask the SDK directly and
 * overwrite these flags. The show methods attach display listeners that call back the caller when
 * the ad is hidden, and the rewarded ad is preloaded again after each rewarded showing ends.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;

import java.util.Map;

public class ApplovinInterstitial implements AppLovinAdLoadListener, ShowAdReward, ShowInterstital, ShowInterstitalEnd {

    /**
     * Written by the dialog's load listener and overwritten by every isAvailable call with the
     * SDK's readiness.
     */
    boolean available = false;
    boolean availableAdrewards = false;
    private AppLovinInterstitialAdDialog adDialog;
    private AppLovinIncentivizedInterstitial myIncent;
    /**
     * Reset at each rewarded showing; set at playback end only when verification has already
     * arrived and the video was fully watched.
     */
    boolean isRewardSuccess;
    boolean isRewardVeryfied = false;

    public ApplovinInterstitial(Activity activity) {
        initialize(activity);
    }

    /**
     * Rebuilds both ad objects for the resumed activity, replacing the earlier ones and starting a
     * new rewarded preload.
     */
    public void onResume(Activity activity) {
        initialize(activity);
    }

    private void initialize(Activity activity) {
        CCLog.i("ApplovinInterstitial init");
        final AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        adDialog = AppLovinInterstitialAd.create(sdk, activity);
        myIncent = AppLovinIncentivizedInterstitial.create(activity);
        // This object is the load listener for the rewarded ad, separate from the dialog's
        // listener below.
        myIncent.preload(this);
        adDialog.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd appLovinAd) {
                available = true;
            }

            @Override
            public void failedToReceiveAd(final int i) {
                CCLog.i("ApplovinInterstitial failedToReceiveAd: " + i);
                available = false;
            }
        });
    }

    public boolean isAvailable() {
        available = adDialog.isAdReadyToDisplay();
        CCLog.i("ApplovinInterstitial available:" + available);
        return available;
    }

    public boolean isAvailableAdrewards(Activity activity) {
        availableAdrewards = myIncent.isAdReadyToDisplay();
        return availableAdrewards;
    }

    /**
     * Clears any display listener from an earlier call so no caller action runs for this showing;
     * returns true whether or not an ad was shown.
     */
    public boolean show(Activity activity) {
        CCLog.i("ApplovinInterstitial show interstitial");
        if (isAvailable()) {
            adDialog.setAdDisplayListener(null);
            adDialog.show();
        }
        return true;
    }

    public boolean showEnd(Activity activity, final EndAdListener clickInterface) {
        // The isAvailable call inside the log message refreshes available from the SDK, so the
        // check on the next line uses current readiness.
        CCLog.i("ApplovinInterstitial showEnd: " + isAvailable());
        if (available) {
            adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    CCLog.i("ApplovinInterstitial adDisplayed: " + appLovinAd.getType().getLabel());
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    CCLog.i("ApplovinInterstitial adHidden: " + appLovinAd.getType().getLabel());
                    clickInterface.onClick();
                }
            });
            adDialog.show();
            available = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * actionAdListener runs on hide when an ad is shown, and right away on every other path; true
     * is returned only when the dialog is shown.
     */
    public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener, final AdDisplayListener... adDisplayListeners) {
        CCLog.i("ApplovinInterstitial showWithAction: " + isAvailable());
        if (isAvailable()) {
            if (!adDialog.isShowing()) {
                adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        CCLog.i("ApplovinInterstitial adDisplayed: " + appLovinAd.getType().getLabel());
                        for (AdDisplayListener adDisplayListener : adDisplayListeners) {
                            adDisplayListener.adDisplayed();
                        }
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        CCLog.i("ApplovinInterstitial adHidden: " + appLovinAd.getType().getLabel());
                        actionAdListener.startAction();
                    }
                });
                adDialog.show();
                return true;
            } else {
                CCLog.i("ApplovinInterstitial AdDialog is showing, trying to dismiss");
                // A dialog still on screen is dismissed and the action runs without a new showing;
                // the method then returns false.
                adDialog.dismiss();
                actionAdListener.startAction();
            }
        } else {
            CCLog.i("ApplovinInterstitial not available");
            actionAdListener.startAction();
        }
        return false;
    }

    /**
     * The outcome reaches the caller only through actionAdRewardListener; the return value is
     * false on every path, and nothing is called when no rewarded ad is ready.
     */
    public boolean showAdRewardWithAction(Activity activity, final ActionAdRewardListener actionAdRewardListener) {
        CCLog.i("ApplovinInterstitial adReward show: " + availableAdrewards);
        // Both flags are reset so results from a previous showing cannot count for this one.
        isRewardSuccess = false;
        isRewardVeryfied = false;
        if (myIncent.isAdReadyToDisplay()) {
            myIncent.show(activity, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                    CCLog.i("ApplovinInterstitial adReward: userRewardVerified " + map.toString());
                    isRewardVeryfied = true;

                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                    CCLog.i("ApplovinInterstitial adReward: userOverQuota " + map.toString());
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                    CCLog.i("ApplovinInterstitial adReward: userRewardRejected " + map.toString());
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                    CCLog.i("ApplovinInterstitial adReward: validationRequestFailed " + i);

                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    CCLog.i("ApplovinInterstitial adReward: userRewardRejected");
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    CCLog.i("ApplovinInterstitial adReward: playback begin");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    CCLog.i("ApplovinInterstitial adReward: playback end: " + percentViewed + " " + fullyWatched);
                    // Success needs verification before playback ends and a full watch: verified
                    // with fullyWatched false gives failure, and a verification that arrives after
                    // this callback is not counted.
                    isRewardSuccess = isRewardVeryfied && fullyWatched;
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    CCLog.i("ApplovinInterstitial adReward: adDisplayed");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    CCLog.i("ApplovinInterstitial adReward: adHidden");
                    // Hiding is where the result is reported: success with the network name and
                    // amount 1, otherwise failure.
                    if (isRewardSuccess) {
                        actionAdRewardListener.startActionSuccess("applovin", 1);
                    } else {
                        actionAdRewardListener.startActionFailed();
                    }
                    // Starts loading the next rewarded ad; adReceived then sets availableAdrewards
                    // again.
                    myIncent.preload(ApplovinInterstitial.this);
                }
            });
        }
        return false;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        CCLog.i("ApplovinInterstitial adReceived rewards: " + appLovinAd.getType().getLabel());
        availableAdrewards = true;

    }

    @Override
    public void failedToReceiveAd(int i) {
        availableAdrewards = false;
        CCLog.i("ApplovinInterstitial failedToReceiveAd rewards: " + i);
    }
}
