// Stand-in for Google Mobile Ads' AdView: a blank banner view; loading fills (loaded callback posted
// to the main looper) unless MobileAds.noFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads without an ad size or unit id, where the real view throws.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAds.answerLoad(adListener, null);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
