// Stand-in for Google Mobile Ads' InterstitialAd: loading fills with a blank ad (loaded callback posted
// to the main looper) unless MobileAds.noFill; show gives opened then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads without an ad unit id, where the real ad throws.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAds.answerLoad(adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            MobileAds.post(new Runnable() {
                @Override
                public void run() {
                    adListener.onAdOpened();
                    adListener.onAdClosed();
                }
            });
        }
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
