// Stand-in for Google Mobile Ads' NativeContentAd: the type only; no request makes one.
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd {
}
