package com.tellato.android.ads.banner;

/**
 * Where loadBanner puts the banner in its RelativeLayout.
 */
public enum BannerPosition {
    /**
     * The edge of the RelativeLayout the banner is put against.
     */
    BANNER_TOP, BANNER_BOTTOM
}
