// Stand-in for AppLovin's interstitial dialog: it loads a blank ad as soon as it is made (answer posted
// to the main looper) unless AppLovinSdk.noFill; show gives displayed then hidden, and the next ad is
// loaded.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {

    private final AppLovinAd ad = new AppLovinAd(AppLovinAdType.REGULAR);
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private boolean ready;
    private boolean showing;

    AppLovinInterstitialAdDialog() {
        load();
    }

    private void load() {
        AppLovinSdk.answerLoad(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                if (loadListener != null) loadListener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) loadListener.failedToReceiveAd(errorCode);
            }
        }, ad, new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        showing = true;
        final AppLovinAdDisplayListener listener = displayListener;
        AppLovinSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.adDisplayed(ad);
                showing = false;
                if (listener != null) listener.adHidden(ad);
                load();
            }
        });
    }

    /**
     * Only clears the flag; no ad is closed, whereas the SDK's dismiss closes a showing
     * interstitial.
     */
    public void dismiss() {
        showing = false;
    }
}
