/*
 * Receives the tapped cross-promotion ad, before CrossLinkPreference opens its link.
 */
package com.tellato.android.crosspromo;

import com.tellato.android.crosspromo.domain.LinkedAd;

public interface OnCrossClickListener {
    void onItemClick(LinkedAd adData);
}
