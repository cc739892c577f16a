/*
 * Drives an interstitial supplied by the caller: the constructor attaches its own listener and
 * requests the first ad. showWithAction returns true and makes sure the caller's action runs. The
 * action runs at once when no ad is loaded, or else is stored until the ad closes or a load fails,
 * and runs a single time.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.TestDevices;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialIAP implements ShowInterstital {

    private InterstitialAd interstitialAd;
    private ActionAdListener actionAdListener = null;


    public AdMobInterstitialIAP(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        // Any listener already on the passed object is replaced by this one.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                CCLog.i("Admob intersitial closed");
                // Requests the next ad before the stored action runs.
                loadAdMob();
                // Cleared after use so that each stored action runs at most once, whether on close
                // or on failure.
                if (actionAdListener != null) {
                    actionAdListener.startAction();
                    actionAdListener = null;
                }
            }

            @Override
            public void onAdLoaded() {
                CCLog.i("Admob intersitial loaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                CCLog.i("Admob intersitial opened");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                CCLog.i("Failed to load: " + String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode)));
                // A failed load still releases a waiting action, so the caller is not left
                // waiting.
                if (actionAdListener != null) {
                    actionAdListener.startAction();
                    actionAdListener = null;
                }
            }
        });
        //request first admob interstitial
        loadAdMob();
    }

    /**
     * Requests a new ad each time it is called, with no check for one already loaded.
     */
    private void loadAdMob() {
        CCLog.i("Start loadin interstital...");
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        for (String TEST_DEVICE : TestDevices.TEST_DEVICES) {
            requestBuilder = requestBuilder.addTestDevice(TEST_DEVICE);
        }
        AdRequest request = requestBuilder.build();
        interstitialAd.loadAd(request);
    }


    @Override
    public boolean isAvailable() {
        // Checking availability starts a request when nothing is loaded.
        boolean available = interstitialAd.isLoaded();
        CCLog.i("AdMobInterstitial isAvailable: " + available);
        if (!available) loadAdMob();
        return available;
    }

    @Override
    public boolean show(Activity context) {
        // Calls show with no availability check and reports true either way.
        interstitialAd.show();
        return true;
    }

    @Override
    public boolean showWithAction(Activity context, ActionAdListener adListener, AdDisplayListener... adDisplaylistener) {
        CCLog.i("Admob intersitial showWithAction");

        if (isAvailable()) {
            this.actionAdListener = adListener;
            interstitialAd.show();
        } else {
            // With no ad ready, the action runs at once and is not stored. Both branches return
            // true, so the result does not show whether an ad appeared.
            adListener.startAction();
        }
        return true;
    }

    /**
     * Same mapping as for the other interstitial; any other code yields an empty reason.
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
