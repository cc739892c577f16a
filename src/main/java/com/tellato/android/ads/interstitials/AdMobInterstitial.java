/*
 * Wraps one Mobile Ads interstitial, one rewarded video and one 320x150 native express view behind
 * the app's ad interfaces. The constructor initializes the SDK and starts all three loads. From
 * then on, listener callbacks set or clear availability flags that the query methods read, and a
 * failed availability check starts a new load. A caller's action is stored when an ad is shown and
 * runs once: for the interstitial when it closes or fails to load, and for the rewarded video when
 * it closes, as success or failure. pause and resume pass through to the rewarded video, and
 * resume also replaces the stored activity that later reloads use.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.TestDevices;
import com.tellato.android.ads.nativeads.NativeAdContainer;
import com.tellato.android.ads.nativeads.NativeHeight;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class AdMobInterstitial implements NativeAds, ShowAdReward, ShowInterstital, RewardedVideoAdListener {

    private InterstitialAd interstitialAd;
    private AdDisplayListener adDisplayListener;
    private ActionAdListener actionAdListener = null;
    private ActionAdRewardListener actionAdRewardListener = null;
    private NativeAppInstallAd nativeAppInstallAd = null;
    private NativeContentAd nativeContentAd = null;
    /**
     * Activity used to build the native view, read screen metrics and reload the rewarded video
     * after it closes; resume replaces it.
     */
    private Activity CONTEXT;
    private String admobAdRewardAdUnit = null;
    private String admobNativeAdUnit = null;
    private String admobInterstitalAdUnit;
    private RewardedVideoAd rewardedVideoAd = null;
    /**
     * Set by the native view's onAdLoaded and cleared on load failure or after render, so one
     * loaded native is placed at most once.
     */
    boolean isAvailableNativeAdExpress = false;
    private NativeExpressAdView nativeExpressAdView;
    /**
     * Set by onRewarded during a show; onRewardedVideoAdClosed reads it to pick success or
     * failure, then clears it.
     */
    boolean isRewarded;
    /**
     * Tracks the rewarded video's load state through its load and failure callbacks; it is cleared
     * after each close and by destroy.
     */
    boolean isAdRewardAvailable;

    public AdMobInterstitial(Activity context, final String admobInterstitalAdUnit, String admobNativeAdUnit, String admobAdRewardAdUnit) {
        CONTEXT = context;
        this.admobAdRewardAdUnit = admobAdRewardAdUnit;
        this.admobNativeAdUnit = admobNativeAdUnit;
        this.admobInterstitalAdUnit = admobInterstitalAdUnit;
        // The SDK is initialized before any ad object is created, with the interstitial unit id
        // passed as the second argument.
        MobileAds.initialize(context, admobInterstitalAdUnit);
        // The load is posted to the UI thread, so rewardedVideoAd can still be null right after
        // the constructor returns; pause, resume and destroy check for that.
        loadRewardedVideoAd(context);
        loadInterstitialAd(context);
        initNativeAdExpress();

        loadAdMob();
    }

    private void loadInterstitialAd(final Activity context) {
        // One interstitial object is created here and reused by every later loadAdMob call.
        interstitialAd = new InterstitialAd(context);
        // Set the adUnitId
        interstitialAd.setAdUnitId(admobInterstitalAdUnit);


        // Set an AdListener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                CCLog.i("Admob intersitial closed");
                // Requests the next ad before the action runs, so a later show can find one ready.
                loadAdMob();
                fireTheAction();
            }

            @Override
            public void onAdLoaded() {
                CCLog.i("Admob intersitial loaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                CCLog.i("Admob intersitial opened");
                if (adDisplayListener != null) adDisplayListener.adDisplayed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                CCLog.i("Failed to load: " + String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode)));
                // The pending action still runs on failure, so a caller waiting on the close is
                // not left hanging; no retry happens here, and the next isAvailable call requests
                // again.
                fireTheAction();
            }
        });
        //request first admob interstitial
        loadAdMob();
    }

    private void initNativeAdExpress() {
        nativeExpressAdView = new NativeExpressAdView(CONTEXT);
        nativeExpressAdView.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nativeExpressAdView.setAdUnitId(admobNativeAdUnit);
        // Fixed size in dp, independent of the screen width check in reloadNativeAdExpress.
        nativeExpressAdView.setAdSize(new AdSize(320, 150));

        nativeExpressAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                CCLog.i("Admob native express closed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                CCLog.i("Failed to load native express ad: " + String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode)));
                isAvailableNativeAdExpress = false;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                CCLog.i("Admob native express left app");
            }

            @Override
            public void onAdLoaded() {
                isAvailableNativeAdExpress = true;
                CCLog.i("Admob native express loaded 320x150");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                CCLog.i("Admob native express opened");
            }
        });
        // First native request, which happens only if the width test below passes.
        reloadNativeAdExpress();
    }


    private void reloadNativeAdExpress() {
        DisplayMetrics dm = new DisplayMetrics();
        CONTEXT.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPx = dm.widthPixels;
        CCLog.i("Screen width: " + widthPx + "; min. width for admob express natives set to more than 480");
        // The test uses raw pixels, not dp. For example, a 480 px wide screen never requests, so
        // getNativeAds always returns an empty list there.
        if (widthPx > 480) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            for (String TEST_DEVICE : TestDevices.TEST_DEVICES) {
                requestBuilder = requestBuilder.addTestDevice(TEST_DEVICE);
            }
            AdRequest request = requestBuilder.build();
            nativeExpressAdView.loadAd(request);
        }
    }

    /** Runs the pending action once and forgets it. */
    private void fireTheAction() {
        // Clearing after the call makes each stored action run at most once, even though both
        // close and load failure lead here.
        if (actionAdListener != null) {
            actionAdListener.startAction();
            actionAdListener = null;
        }
    }

    private void loadAdMob() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        for (String TEST_DEVICE : TestDevices.TEST_DEVICES) {
            requestBuilder = requestBuilder.addTestDevice(TEST_DEVICE);
        }
        AdRequest request = requestBuilder.build();
        // A loaded ad that is waiting is kept rather than replaced by a new request.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(request);
            CCLog.i("Start loadin interstital...");
        }
    }


    @Override
    public boolean isAvailable() {
        boolean available = interstitialAd.isLoaded();
        CCLog.i("AdMobInterstitial isAvailable: " + available);
        // Checking availability starts a load whenever no ad is ready, so show and showWithAction
        // both trigger loads on a miss.
        if (!available) loadAdMob();
        return available;
    }

    @Override
    public boolean show(Activity context) {
        if (isAvailable()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean showWithAction(Activity context, ActionAdListener adListener, AdDisplayListener... adDisplaylistener) {
        CCLog.i("Admob intersitial showWithAction");
        // Reset so a display listener from an earlier call is not reported for this show. The loop
        // keeps only the last vararg: (a, b) leaves b, and no arguments leave null.
        adDisplayListener = null;
        if (isAvailable()) {
            // The action is stored only when an ad is actually shown; on a false return nothing is
            // kept and the caller keeps control of its action.
            this.actionAdListener = adListener;
            for (AdDisplayListener al : adDisplaylistener) {
                adDisplayListener = al;
            }

            String mediationclassname = interstitialAd.getMediationAdapterClassName();
            interstitialAd.show();
            CCLog.i("Admob interstitial mediation adapter: " + mediationclassname);



            return true;
        } else {
            return false;
        }
    }

    //NATIVE ADS

    @Override
    public List<NativeAdContainer> getNativeAds() {
        // Returns zero or one container, always wrapping the same view. When nothing is loaded it
        // starts a reload and returns the empty list.
        List<NativeAdContainer> l = new ArrayList<>();
        if (isAvailableNativeAdExpress) {
            l.add(new NativeAdContainer(nativeExpressAdView));
        } else {
            reloadNativeAdExpress();
        }
        CCLog.i("Admob native express count: " + l.size());
        return l;
    }

    private void loadNativeAd() {
    }


    @Override
    public void render(Context context, LinearLayout layout, NativeHeight height) {
        if (isAvailableNativeAdExpress) {
            // A View can have only one parent, and addView throws IllegalStateException if it is
            // still attached elsewhere, so it is detached first.
            if (nativeExpressAdView.getParent() != null) {
                ((ViewGroup) nativeExpressAdView.getParent()).removeView(nativeExpressAdView);
            }
            layout.setGravity(Gravity.CENTER);
            layout.addView(nativeExpressAdView);
            CCLog.i("Admob native express render 150");
            // Clearing the flag makes the next getNativeAds call request a fresh ad instead of
            // handing out this one again.
            isAvailableNativeAdExpress = false;
        }
    }

    // AD REWARD
    public void destroy(Activity context) {
        // The next availability check loads a video again.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(context);
            isAdRewardAvailable = false;
        }
    }

    private void loadRewardedVideoAd() {
        if (!rewardedVideoAd.isLoaded()) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            for (String TEST_DEVICE : TestDevices.TEST_DEVICES) {
                requestBuilder = requestBuilder.addTestDevice(TEST_DEVICE);
            }
            rewardedVideoAd.loadAd(admobAdRewardAdUnit, requestBuilder.build());
        }
    }

    /**
     * Gets the shared rewarded instance on the UI thread, registers this object as its listener
     * and requests unconditionally. It is called from the constructor, from isAvailableAdrewards
     * on a miss and after each close.
     */
    private void loadRewardedVideoAd(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
                rewardedVideoAd.setRewardedVideoAdListener(AdMobInterstitial.this);
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                for (String TEST_DEVICE : TestDevices.TEST_DEVICES) {
                    requestBuilder = requestBuilder.addTestDevice(TEST_DEVICE);
                }
                rewardedVideoAd.loadAd(admobAdRewardAdUnit, requestBuilder.build());
            }
        });
    }

    @Override
    public boolean showAdRewardWithAction(Activity context, ActionAdRewardListener adRewardListener) {
        // Cleared first so that a reward from an earlier show cannot count for this one.
        isRewarded = false;
        if (isAvailableAdrewards(context)) {
            try {
                CCLog.i("Admob AdReward: show");
                // Kept until the close callback, which reports success or failure to it.
                this.actionAdRewardListener = adRewardListener;
                CCLog.i("Admob rewarded mediation adapter: " + rewardedVideoAd.getMediationAdapterClassName());
                rewardedVideoAd.show();
                return true;
            } catch (Exception e) {
                CCLog.i("Error showing ad reward: " + e.getMessage());
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public boolean isAvailableAdrewards(Activity context) {
        if (isAdRewardAvailable) {
            CCLog.i("Admob AdReward is available");
        } else {
            CCLog.i("Admob AdReward is not available");
            loadRewardedVideoAd(context);
        }
        return isAdRewardAvailable;
    }

    //REWARDED VIDEO
    @Override
    public void onRewarded(RewardItem reward) {
        CCLog.i("Admob AdReward: onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
        isRewarded = true;
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        CCLog.i("Admob AdReward: onRewardedVideoAdLeftApplication");

    }

    @Override
    public void onRewardedVideoAdClosed() {
        CCLog.i("Admob AdReward: onRewardedVideoAdClosed");
        // ПУСКАЕМ ЭКШИОН ЛИСТНЕР
        if (actionAdRewardListener != null) {
            if (isRewarded) {
                // The reward is reported as the fixed pair ("reward", 1), not the type and amount
                // from the RewardItem.
                actionAdRewardListener.startActionSuccess("reward", 1);
            } else {
                actionAdRewardListener.startActionFailed();
            }
        }
        isRewarded = false;
        // Marks the video as used and starts a new load right away through the stored activity.
        isAdRewardAvailable = false;
        loadRewardedVideoAd(CONTEXT);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        CCLog.i("Admob AdReward: onRewardedVideoAdFailedToLoad, error code: " + errorCode);
        // Only the flag is cleared; a new request waits for the next isAvailableAdrewards call.
        isAdRewardAvailable = false;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        CCLog.i("Admob AdReward: onRewardedVideoAdLoaded");
        isAdRewardAvailable = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        CCLog.i("Admob AdReward: onRewardedVideoAdOpened");

    }

    @Override
    public void onRewardedVideoStarted() {
        CCLog.i("Admob AdReward: onRewardedVideoStarted");
    }

    public void pause(final Activity context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(context);
        }
    }

    public void resume(final Activity context) {
        // Later reloads after a rewarded close use this activity instead of the one given at
        // construction.
        CONTEXT = context;
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(context);
        }
    }

    /**
     * Maps the four known request error codes to text; any other code yields an empty reason.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

}
