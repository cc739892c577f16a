// Stand-in for AdColony's interstitial (AdColonyInterstitial): a blank ad that can be shown once;
// showing gives opened then closed to its listener on the main looper.
package com.adcolony.sdk;

public class g {

    private h listener;
    private boolean shown;

    g(h listener) {
        this.listener = listener;
    }

    /** Sets the listener. */
    public void a(h listener) {
        this.listener = listener;
    }

    /** Shows the ad; false when it was already shown. */
    public boolean a() {
        if (shown) {
            return false;
        }
        shown = true;
        final h shownTo = listener;
        a.post(new Runnable() {
            @Override
            public void run() {
                shownTo.onOpened(g.this);
                shownTo.onClosed(g.this);
            }
        });
        return true;
    }
}
