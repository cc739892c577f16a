package com.tellato.android.ads;

/**
 * Told when a banner (of whichever network) has loaded.
 */
public interface BannerAdListener {
    /**
     * Heard for whichever network filled the banner, without naming it.
     */
    void onAdLoaded();
}
