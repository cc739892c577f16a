// Stand-in for AdColony's interstitial (AdColonyInterstitial): a blank ad that can be shown once;
// showing gives opened then closed to its listener on the main looper.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /** Sets the listener. */
    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /** Shows the ad; false when it was already shown. */
    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        final AdColonyInterstitialListener shownTo = listener;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                shownTo.onOpened(AdColonyInterstitial.this);
                shownTo.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }
}
