// Stand-in for AppNext's interstitial settings: a blank ad has nothing they change.
package com.appnext.ads.interstitial;

public class InterstitialConfig {

    public void setBackButtonCanClose(boolean canClose) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public void setMute(boolean mute) {
    }

    public void setCreativeType(String creativeType) {
    }
}
