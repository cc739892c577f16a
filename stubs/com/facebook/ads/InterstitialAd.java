// Stand-in for Facebook Audience Network's InterstitialAd: a blank ad; show gives displayed then
// dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends BlankFullScreenAd<InterstitialAdListener> {

    private final String placementId;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    protected void onShown() {
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
