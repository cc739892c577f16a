package com.tellato.android.ads.interstitials;

import android.content.Context;
import android.widget.LinearLayout;

import com.tellato.android.ads.nativeads.NativeAdContainer;
import com.tellato.android.ads.nativeads.NativeHeight;

import java.util.List;

/**
 * A network that also supplies native ads.
 */
public interface NativeAds {
    /** The native ads loaded now; empty when none. */
    List<NativeAdContainer> getNativeAds();

    /**
     * Fills layout with the template of the given height.
     */
    void render(Context context, LinearLayout layout, NativeHeight height);
}
