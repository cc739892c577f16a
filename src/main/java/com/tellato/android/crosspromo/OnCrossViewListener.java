/*
 * Receives each cross-promotion ad every time its row or preference is bound.
 */
package com.tellato.android.crosspromo;

import com.tellato.android.crosspromo.domain.LinkedAd;

public interface OnCrossViewListener {
    void onItemView(LinkedAd adApp);
}
