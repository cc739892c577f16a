package com.tellato.android.ads;

/**
 * Told when an interstitial is on screen.
 */
public interface AdDisplayListener {
    /**
     * Optional extra to showWithAction; heard only when an ad appears.
     */
    void adDisplayed();
}
