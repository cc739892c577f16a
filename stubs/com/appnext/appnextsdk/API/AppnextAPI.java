// Stand-in for AppNext's native ads API: every request fills with one blank ad (answer posted to the
// main looper) unless a test sets noFill; clicks and impressions go nowhere.
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AppnextAPI {

    /** Set by a test: every AppNext request (native and interstitial) then goes unfilled. */
    public static boolean noFill;

    private AppnextAdListener listener;

    public AppnextAPI(Context context, String placementId) {
    }

    public void setAdListener(AppnextAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(AppnextAdRequest request) {
        final boolean fill = !noFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    ArrayList<AppnextAd> ads = new ArrayList<>();
                    ads.add(new AppnextAd());
                    listener.onAdsLoaded(ads);
                } else {
                    listener.onError("No Ads");
                }
            }
        });
    }

    public void adClicked(AppnextAd ad) {
    }

    public void adImpression(AppnextAd ad) {
    }

    /** Runs an ad callback on the main looper, as the SDK does. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }
}
