package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.EndAdListener;

/**
 * A network in the exit table.
 */
public interface ShowInterstitalEnd {
    /**
     * Lets the exit table skip a network with no ad ready.
     */
    boolean isAvailable();

    /** Shows an exit ad and calls the listener after it; false when nothing was shown. */
    boolean showEnd(Activity activity, EndAdListener endAdListener);
}
