// Stand-in for ironSource's interstitial listener (InterstitialListener).
package com.ironsource.mediationsdk.c;

import com.ironsource.mediationsdk.logger.b;

public interface j {
    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(b error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(b error);

    void onInterstitialAdClicked();
}
