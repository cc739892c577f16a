package com.tellato.android.ads.nativeads;

/**
 * Told when the corner native ad shows, closes or is tapped.
 */
public interface NativeAdsListener {
    /**
     * Heard when the corner ad appears on screen.
     */
    void onShowAd();

    void onCloseAd();

    void onClickAd();
}
