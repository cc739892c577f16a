// Stand-in for Google Mobile Ads' NativeExpressAdView: a blank native view that loads like the banner
// (loaded callback posted to the main looper) unless MobileAds.noFill.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
