/*
 * Finds a native ad through a fallback chain and fills a waiting LinearLayout with the first view
 * that loads. The chain tries Facebook, then an AdMob native express ad of 320x150, then Appnext,
 * and finally locally stored cross-promo ads. render serves two roles. Called with a null listener
 * and a null view, it starts a load, hides the parent and queues a NativeAdListener for it. When
 * an ad loads, fireNativeListener calls render again with the head listener and the view, which
 * shows the view and dequeues that listener. Each failure callback passes the same parent on to
 * the next loader, and the cross-promo step renders straight into that parent.
 */
package com.tellato.android.ads.nativeads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.tellato.android.ads.AdsConfig;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.CrossPromoClickListener;
import com.tellato.android.ads.TestDevices;
import com.tellato.android.ads.crosspromo.CrossPromoInterstitial;
import com.tellato.android.ads.domain.CrossPromoAd;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.ClickAdsTask;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class NativeAdsRefreshed {
    private AdsConfig adsConfig;

    public NativeAdsRefreshed(final AdsConfig adsConfig) {
        this.adsConfig = adsConfig;
    }

    /**
     * Parents waiting for an ad, oldest first; fireNativeListener serves only the head entry.
     */
    List<NativeAdListener> list = Collections.synchronizedList(new ArrayList<NativeAdListener>());

    public void render(final Activity activity, final NativeAdListener nativeAdsListener, final LinearLayout parent, final View view) {
        // The ad view spans the parent's width, takes its own height and is centered horizontally.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER_HORIZONTAL;

        // A null listener marks a fresh request; a non-null one marks a delivery from
        // fireNativeListener, so no new load starts.
        if (nativeAdsListener == null) {
            // try loading new ad inline
            loadFBNative(activity, parent);
        }

        // A delivered view replaces whatever the parent held, and the parent becomes visible. The
        // listener is removed by equals, and since NativeAdListener does not override it, that
        // means by identity.
        if (view != null) {
            parent.removeAllViews();

            parent.addView(view, params);
            parent.setVisibility(View.VISIBLE);
            if (nativeAdsListener != null) {
                list.remove(nativeAdsListener);
            }
        } else {
            // With no view yet, the parent stays hidden until an ad arrives, and a new entry is
            // queued for it.
            parent.setVisibility(View.GONE);
            list.add(new NativeAdListener(parent));
        }
    }

    private void loadFBNative(final Activity activity, final LinearLayout parent) {
        CCLog.i("Trying to load FBNative..");
        final NativeAd nativeAd = new NativeAd(activity, adsConfig.fbNativeId);
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked(final Ad ad) {
                CCLog.i("FBNative native onAdClicked");
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                CCLog.i("FBNative native onAdLoaded");
                // The rendered view goes to the parent at the head of the list, which is this
                // request's parent only if no older one is waiting.
                fireNativeListener(NativeAdView.render(activity, nativeAd, NativeAdView.Type.HEIGHT_300), activity);
            }

            @Override
            public void onError(final Ad ad, final AdError error) {
                CCLog.i("FBNative native onError: " + error.getErrorMessage());

                // A Facebook error moves the chain on to AdMob with the same parent.
                loadAdMobNative(activity, parent);

            }

            @Override
            public void onLoggingImpression(final Ad ad) {
            }

        });
        nativeAd.loadAd();
    }

    private void loadAdMobNative(final Activity activity, final LinearLayout parent) {

        final NativeExpressAdView adView = new NativeExpressAdView(activity);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(params);
        adView.setAdUnitId(adsConfig.admobNativeAdUnit);
        // Fixed size of 320 by 150, matching the log line in onAdLoaded.
        adView.setAdSize(new AdSize(320, 150));

        CCLog.i("Trying to load Admob native express..");

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                CCLog.i("Admob native express closed");
            }

            @Override
            public void onAdFailedToLoad(final int errorCode) {
                CCLog.i("Failed to load native express ad: " + errorCode);
                loadAppNextNative(activity, parent);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                CCLog.i("Admob native express left app");
            }

            @Override
            public void onAdLoaded() {
                CCLog.i("Admob native express loaded 320x150");
                fireNativeListener(adView, activity);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                CCLog.i("Admob native express opened");
            }

        });

        final AdRequest.Builder builder = new AdRequest.Builder();
        // Every device in TestDevices is added to every request.
        for (final String device : TestDevices.TEST_DEVICES) {
            builder.addTestDevice(device);
        }
        adView.loadAd(builder.build());

    }

    private void loadAppNextNative(final Activity activity, final LinearLayout parent) {

        CCLog.i("Trying to load AppNextNative..");
        final ArrayList<AppnextAd> nativeAds = new ArrayList<AppnextAd>();
        final AppnextAPI appnextAPI = new AppnextAPI(activity, adsConfig.appNextPlacementId);

        appnextAPI.setAdListener(new AppnextAPI.AppnextAdListener() {

            @Override
            public void onAdsLoaded(final ArrayList<AppnextAd> arg0) {

                // An empty or null result falls back to the cross-promo, as an error does.
                if ((arg0 == null) || (arg0.size() <= 0)) {
                    loadCrossPromo(activity, parent);
                    return;
                }
                nativeAds.addAll(arg0);
                CCLog.i("AppNext natives loaded: " + arg0.size());

                final Random rand = new Random();
                // The list is non-empty here because of the check above, so nextInt yields a valid
                // index; with 3 ads it is 0, 1 or 2.
                final int rnd = rand.nextInt(nativeAds.size());
                final AppnextAd appnextAd = nativeAds.get(rnd);

                for (final AppnextAd appNextAppInstallAd : nativeAds) {
                    CCLog.i("AppNext natives loaded: " + appNextAppInstallAd.getImageURLWide());
                }

                final ImageView imageView = new ImageView(activity);

                imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Picasso fills the image asynchronously, so the view may be delivered before its
                // picture appears.
                Picasso.with(activity).load(appnextAd.getImageURLWide()).into(imageView);
                CCLog.i("AppNext native picked: " + appnextAd.getImageURLWide());

                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View arg0) {
                        appnextAPI.adClicked(appnextAd);

                        CCLog.i("AppNextClick: " + appnextAd.getAdTitle());
                    }
                });

                fireNativeListener(imageView, activity);
                // The impression is reported after the view is handed on, whether or not a parent
                // was waiting to take it.
                appnextAPI.adImpression(appnextAd);
            }

            @Override
            public void onError(final String arg0) {
                CCLog.i("Failed to load appnext native: " + arg0);
                loadCrossPromo(activity, parent);
            }
        });
        appnextAPI.loadAds(new AppnextAdRequest());

    }

    /**
     * Last fallback: renders locally stored ads straight into this request's parent rather than
     * through the waiting list, and takes the parent's waiting entry off the list.
     */
    private void loadCrossPromo(final Activity activity, final LinearLayout parent) {
        // Drops the first entry whose layout is this very parent, compared by identity, so a later
        // load elsewhere cannot deliver into it.
        for (final Iterator<NativeAdListener> iterator = list.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getRelativeLayout() == parent) {
                iterator.remove();
                break;
            }
        }
        // Stored ads for the native_ads location, converted one for one into CrossPromoAd entries
        // of title, link and image resource.
        final List<LinkedAd> cross = new DownloadAdsTask(activity, AdLocations.native_ads).loadLocalAds();
        final List<CrossPromoAd> crossPromoAds = new ArrayList<CrossPromoAd>(cross.size());

        for (final LinkedAd linkedAd : cross) {
            crossPromoAds.add(new CrossPromoAd(linkedAd.getTitle(), linkedAd.getLink(), linkedAd.getImgResource()));
        }

        CrossPromoInterstitial.render(activity, parent, crossPromoAds, new CrossPromoClickListener() {

            @Override
            public void onClick(final CrossPromoAd crossPromoAd) {

                for (final LinkedAd linkedAd : cross) {
                    // Clicks are matched back by link (bundled ads have no image URL), so the first
                    // linked ad with that link gets the click task.
                    if (linkedAd.getLink().equals(crossPromoAd.getLink())) {
                        new ClickAdsTask(activity, linkedAd).execute();
                        break;
                    }
                }
            }
        });

    }

    private void fireNativeListener(final View view, final Activity activity) {
        // The loop body returns on its first pass, so it acts as an if. An empty list means the
        // loaded view is dropped.
        final Iterator<NativeAdListener> iterator = list.iterator();
        // only the first waiting listener receives the loaded view
        while (iterator.hasNext()) {
            final NativeAdListener next = iterator.next();
            // Passing a non-null listener makes render show the view without starting another
            // load, and take this listener off the list.
            render(activity, next, next.getRelativeLayout(), view);
            return;
        }

    }

    /**
     * An inner, non-static class that only carries the LinearLayout waiting for an ad;
     * getRelativeLayout returns that LinearLayout.
     */
    public class NativeAdListener {
        LinearLayout linearLayout;

        public NativeAdListener(final LinearLayout linearLayout) {
            this.linearLayout = linearLayout;
        }

        public LinearLayout getRelativeLayout() {
            return linearLayout;
        }
    }

}
