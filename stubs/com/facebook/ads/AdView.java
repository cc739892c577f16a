// Stand-in for Facebook Audience Network's AdView: a blank banner view; loading fills (loaded callback
// posted to the main looper) unless AdSettings.noFill.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        AdSettings.answerLoad(this, listener, null);
    }

    @Override
    public void destroy() {
    }
}
