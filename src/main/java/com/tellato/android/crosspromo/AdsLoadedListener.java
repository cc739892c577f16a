/*
 * Receives the cross-promotion ads once they have been loaded.
 */
package com.tellato.android.crosspromo;

import com.tellato.android.crosspromo.domain.LinkedAd;

import java.util.List;

public interface AdsLoadedListener {
    void onAdLoaded(List<LinkedAd> ads);
}
