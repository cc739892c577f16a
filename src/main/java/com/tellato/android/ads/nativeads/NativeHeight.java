package com.tellato.android.ads.nativeads;

/**
 * The height (dp) of the template a native ad is rendered in.
 */
public enum NativeHeight {
    /**
     * The number in each name is the template height in dp.
     */
    HEIGHT_100, HEIGHT_120, HEIGHT_300, HEIGHT_400
}
