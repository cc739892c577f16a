package com.tellato.android.ads;

import com.tellato.android.ads.domain.CrossPromoAd;

/**
 * Told which cross-promotion ad was tapped.
 */
public interface CrossPromoClickListener {
    /**
     * A tile does nothing on its own; the listener decides what a tap does.
     */
    void onClick(CrossPromoAd crossPromoAd);
}
