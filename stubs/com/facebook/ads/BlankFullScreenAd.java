// Stand-in helper for Facebook Audience Network's full-screen ads (interstitial, rewarded video): loading
// fills with a blank ad (loaded callback posted to the main looper) unless AdSettings.noFill; show posts
// the ad's callbacks and uses the ad up.
package com.facebook.ads;

public abstract class BlankFullScreenAd<L extends AdListener> implements Ad {

    protected L listener;
    private boolean loaded;

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdSettings.answerLoad(this, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        AdSettings.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    onShown();
                }
            }
        });
        return true;
    }

    /** Tells the listener what a shown ad does, up to its closing. */
    protected abstract void onShown();

    @Override
    public void destroy() {
        loaded = false;
    }
}
