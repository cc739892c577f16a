// Stand-in for AppNext's interstitial: loading fills with a blank ad (callback posted to the main
// looper) unless AppnextAPI.noFill; show gives opened then closed; showing with nothing loaded errs.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {

    private final String placementId;
    private boolean loaded;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClosed onAdClosed;
    /**
     * Kept but never called: this stub never reports a click, unlike the SDK.
     */
    private OnAdClicked onAdClicked;
    private OnAdError onAdError;

    /**
     * The context and config are ignored, so settings such as mute or auto-play change nothing
     * here, unlike the SDK.
     */
    public Interstitial(Context context, String placementId, InterstitialConfig config) {
        this.placementId = placementId;
    }

    public void loadAd() {
        final boolean fill = !AppnextAPI.noFill;
        AppnextAPI.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (fill && onAdLoaded != null) {
                    onAdLoaded.adLoaded(placementId);
                } else if (!fill && onAdError != null) {
                    onAdError.adError("No Ads");
                }
            }
        });
    }

    public void showAd() {
        final boolean shown = loaded;
        loaded = false;
        AppnextAPI.post(new Runnable() {
            @Override
            public void run() {
                if (!shown) {
                    if (onAdError != null) onAdError.adError("Ad not ready");
                    return;
                }
                if (onAdOpened != null) onAdOpened.adOpened();
                if (onAdClosed != null) onAdClosed.onAdClosed();
            }
        });
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        onAdClicked = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }
}
