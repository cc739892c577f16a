package com.tellato.android.ads.offerwall;

import android.app.Activity;
import android.view.View;

/**
 * An offer wall network: it fills the given container with its entry point.
 */
public interface OfferWall {
    /**
     * offerWallContainer receives the network's entry point.
     */
    void prepareOfferWall(Activity activity, View offerWallContainer);
}
