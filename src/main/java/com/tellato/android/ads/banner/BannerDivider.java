package com.tellato.android.ads.banner;

/**
 * The side of the banner strip that borders the content: the banner keeps to the other side.
 */
public enum BannerDivider {
    /**
     * TOP: the divider is on top, so the banner keeps to the bottom.
     */
    TOP, BOTTOM
}
