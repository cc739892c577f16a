// Stand-in for AdColony's interstitial listener (AdColonyInterstitialListener): every callback but the
// fill does nothing by default.
package com.adcolony.sdk;

public abstract class h {

    public abstract void onRequestFilled(g ad);

    public void onRequestNotFilled(n zone) {
    }

    public void onOpened(g ad) {
    }

    public void onClosed(g ad) {
    }

    public void onExpiring(g ad) {
    }

    public void onClicked(g ad) {
    }

    public void onLeftApplication(g ad) {
    }

    public void onIAPEvent(g ad, String productId, int engagementType) {
    }
}
