package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;

/**
 * A network in the interstitial table.
 */
public interface ShowInterstital {
    /**
     * Asked before show, so a network with nothing loaded is skipped.
     */
    boolean isAvailable();

    /**
     * Like showWithAction, with nothing to run after.
     */
    boolean show(Activity activity);

    /** Shows an ad and runs the action after it; false when nothing was shown. */
    boolean showWithAction(Activity activity, ActionAdListener actionAdListener, AdDisplayListener... adDisplayListeners);
}
