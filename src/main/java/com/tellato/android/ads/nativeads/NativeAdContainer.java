/*
 * Carries one loaded native ad from whichever network produced it; each constructor sets only its
 * own field or fields and leaves the rest null, so readers such as NativeAds pick a network by
 * checking which field is non-null.
 */
package com.tellato.android.ads.nativeads;

import com.appnext.appnextsdk.API.AppnextAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class NativeAdContainer {
    NativeAd nativeAd = null;
    AppnextAd appnextAd = null;
    NativeAppInstallAd nativeAppInstallAd = null;
    NativeContentAd nativeContentAd = null;
    NativeExpressAdView nativeExpressAdView = null;

    public NativeAdContainer(final AppnextAd appnextAd) {
        this.appnextAd = appnextAd;
    }

    public NativeAdContainer(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAdContainer(final NativeExpressAdView adView) {
        this.nativeExpressAdView = adView;
    }

    /**
     * The only constructor that fills two fields, so a container can hold an app-install ad and a
     * content ad together, and either may be null.
     */
    public NativeAdContainer(final NativeAppInstallAd nativeAppInstallAd, final NativeContentAd nativeContentAd) {
        this.nativeAppInstallAd = nativeAppInstallAd;
        this.nativeContentAd = nativeContentAd;
    }
}
