/*
 * Static entry point that sets up several ad networks from one config and then serves banners,
 * interstitials, rewarded ads, native ads and an exit dialog to Activities. initialise registers
 * each enabled network in the nets list. It also fills two weight tables, ads for normal
 * interstitials and adEnds for exit ones, by giving each network a run of consecutive integer keys
 * as long as its configured probability; a show call draws a random key and falls back to another
 * ready network. Banners cascade from Facebook to AdMob to a locally stored JalbeZa house banner,
 * with one view per Activity kept in maps keyed by identity hash. All state is static and shared,
 * so initialise must run before the show methods, and NO_ADS, set through setPremium, turns most
 * calls into no-ops or immediate actions. The Activity lifecycle methods must be forwarded so the
 * network SDKs and banner views are resumed, paused and destroyed.
 */
package com.tellato.android.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.tellato.android.ads.banner.BannerDivider;
import com.tellato.android.ads.banner.BannerPosition;
import com.tellato.android.ads.crosspromo.CrossPromoInterstitial;
import com.tellato.android.ads.domain.CrossPromoAd;
import com.tellato.android.ads.interstitials.AdColonyInterstitial;
import com.tellato.android.ads.interstitials.AdMobInterstitial;
import com.tellato.android.ads.interstitials.AppNextInterstitial;
import com.tellato.android.ads.interstitials.ApplovinInterstitial;
import com.tellato.android.ads.interstitials.ChartBoostInterstitial;
import com.tellato.android.ads.interstitials.JalbeZaInterstitial;
import com.tellato.android.ads.interstitials.FBInterstitial;
import com.tellato.android.ads.interstitials.NativeAds;
import com.tellato.android.ads.interstitials.ShowAdReward;
import com.tellato.android.ads.interstitials.ShowInterstital;
import com.tellato.android.ads.interstitials.ShowInterstitalEnd;
import com.tellato.android.ads.interstitials.SuperSonicInterstitial;
import com.tellato.android.ads.interstitials.VungleInterstitial;
import com.tellato.android.ads.nativeads.NativeAdContainer;
import com.tellato.android.ads.nativeads.NativeAdsListener;
import com.tellato.android.ads.nativeads.NativeAdsRefreshed;
import com.tellato.android.ads.nativeads.NativeHeight;
import com.tellato.android.ads.offerwall.OfferWall;
import com.tellato.android.ads.tasks.IdAsync;
import com.tellato.android.ads.tasks.OnFinishCallback;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.AdsLoadedListener;
import com.tellato.android.crosspromo.ClickAdsTask;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.PicassoBigCache;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.common.collect.ImmutableList;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Has only a private constructor and static members; the two places that create an instance do so
 * only to host the inner CurrentIndexes cursor.
 */
public class AdsWrapper {
    /**
     * Networks that can show rewarded ads, scanned in insertion order by the rewarded check and
     * show methods; in this file only the AdMob interstitial is added, from initAdmob.
     */
    private static final List<ShowAdReward> adrewards = new ArrayList<>();

    /**
     * The two accepted values for setDebugLogLevel; any other value is rejected with a warning and
     * LOGGING keeps its previous value.
     */
    public static final int VERBOSE = 0;
    public static final int RELEASE = 1;

    /**
     * Current log level, RELEASE until setDebugLogLevel changes it; being protected, other classes
     * in the same package can read and change it too.
     */
    protected static int LOGGING = RELEASE;

    /**
     * Network objects kept so the lifecycle forwarding methods can reach them; each stays null
     * when its network was not enabled by the config.
     */
    private static AdMobInterstitial adMobInterstitial;
    private static ChartBoostInterstitial chartBoostInterstitial;
    private static FBInterstitial fbInterstitial;

    /**
     * The Activity passed to the first initialise call; every network init and initJalbeZa builds
     * its SDK objects with it, so it has to be set before any of them runs.
     */
    private static Activity CONTEXT;
    /**
     * Set to true at the end of initialise whether the network inits succeeded or threw, so a
     * second initialise always returns early and the show methods treat the wrapper as ready.
     */
    private static boolean INITIALISED;
    /**
     * Premium switch set through setPremium; when true, most load and show methods return at once
     * or run the caller's action without an ad.
     */
    private static boolean NO_ADS;
    /**
     * Config passed to initialise; the banner id getters read it only after INITIALISED is true,
     * and the lifecycle methods read the Chartboost fields from it.
     */
    private static AdsConfig ADSCONFIG;

    private static SuperSonicInterstitial superSonicInterstitial;
    private static ApplovinInterstitial applovinInterstitial;
    /**
     * Overlay created by the most recent showInterstitialWithFade call, kept so
     * removeBlackFadeView can take it down; an older overlay is no longer reachable through this
     * field once a newer one is created.
     */
    private static View blackFadeView;
    /**
     * Notified at the end of initialise with initComplete or initFailed, only when it is non-null.
     */
    private static InitListener initListener;

    /**
     * Created by initNativeAdsOnList during initialise; renderNativeAdRefreshed does nothing while
     * it is still null.
     */
    private static NativeAdsRefreshed nativeAdsRefreshed;

    private AdsWrapper() {
    }

    /**
     * Start weight table: key i maps to the network that owns slot i, so a network with
     * probability 3 holds three keys and is three times as likely to be drawn as one with
     * probability 1.
     */
    private static Map<Integer, ShowInterstital> ads = new HashMap<>();
    /**
     * Exit weight table, filled by addProbabilityEnd and read only by loadInterstitialExit.
     */
    private static Map<Integer, ShowInterstitalEnd> adEnds = new HashMap<>();
    /**
     * Every registered interstitial network in registration order; used for lookups by exact class
     * and as the fallback list when the drawn network has no ad ready. A network can appear in it
     * more than once.
     */
    public static final List<ShowInterstital> nets = new ArrayList<>();
    /**
     * Weighted pool of house banners from which enableJalbeZaBanner draws uniformly; the pool
     * repeats entries, see initJalbeZaBannerAds, so the uniform draw is weighted per ad.
     */
    public static final List<LinkedAd> jalbeZaBanners = new ArrayList<>();
    /**
     * Read by prepareOfferWall, which uses only the first entry.
     */
    private static final List<OfferWall> offerwalls = new ArrayList<>();
    /**
     * Networks that also supply native ads, in registration order; renderNativeAds uses the first
     * one with ads and loadNativeAds merges all of them.
     */
    private static final List<NativeAds> nativeAdses = new ArrayList<>();
    /**
     * Facebook banner views, one per Activity, keyed by System.identityHashCode so the same
     * Activity finds its view again on later calls and onDestroy can remove it.
     */
    private static Map<Integer, AdView> adViewFbMap = new HashMap<>();
    /**
     * AdMob banner views keyed the same way and shared by enableAdmob and enableAdmob50, so a view
     * created with one size is reused by the other method for that Activity.
     */
    private static Map<Integer, com.google.android.gms.ads.AdView> adViewMap = new HashMap<>();

    /**
     * Set by initVungle before the SDK init reports back; the lifecycle methods forward to it
     * whenever it is non-null, whether or not the init succeeded.
     */
    static VunglePub vunglePub;

    /**
     * Shared generator for the weighted draws in the two interstitial show methods.
     */
    private static Random random = new Random();
    /**
     * Created during class initialisation, so it posts to the looper of the thread that first
     * loads this class; onPause clears everything queued on it.
     */
    private static Handler interstitialDialogHandler = new Handler();

    /**
     * Banner chain: Facebook first (when an id is set and a network is up), then AdMob, then the
     * JalbeZa house banner. Views are kept per Activity, keyed by System.identityHashCode, so
     * one Activity reuses its view on later calls and onDestroy can find it.
     */
    @Deprecated
    public static void loadBanner(final Activity activity, final RelativeLayout relativeLayout, final BannerPosition bannerPosition, final BannerAdListener... bannerListeners) {
        // Premium users get no banner at all and no listener call.
        if (NO_ADS) {
            return;
        }
        // View creation and ad loading have to happen on the UI thread, so the whole chain runs
        // inside runOnUiThread even when the caller is on a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The identity hash is the key into both banner maps, so every step of the chain
                // for this Activity finds the same entries.
                final int identity = System.identityHashCode(activity);
                if (activity == null || relativeLayout == null || bannerPosition == null) {
                    CCLog.w("Something was null");
                    return;
                }
                // The params are passed down the fallback chain, so the AdMob view and the house
                // banner are placed the same way; the edge rule added below pins the view to the
                // top or bottom.
                final RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                switch (bannerPosition) {
                    case BANNER_BOTTOM: {
                        CCLog.i("Load banner on bottom");
                        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                    }
                    case BANNER_TOP:
                        CCLog.i("Load banner on top");
                        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                }

                // Facebook is tried only when a banner id exists and wifi or mobile data is
                // connected; the id getter returns null until initialise has finished.
                if (getFBBannerUnitId() != null && isNetAvailable(activity)) {
                    // A view is created, given its listener and attached only once per Activity;
                    // later calls skip straight to loadAd on the existing view.
                    if (adViewFbMap.get(identity) == null) {
                        adViewFbMap.put(identity, new AdView(activity, getFBBannerUnitId(), AdSize.BANNER_320_50));
                        adViewFbMap.get(identity).setAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                CCLog.i("FB Banner not loaded");
                                try {
                                    relativeLayout.removeAllViews();
                                    adViewFbMap.get(identity).destroy();
                                    adViewFbMap.remove(identity);
                                } catch (Exception e) {
                                    CCLog.e("FB Banner failed to remove view", e);
                                }
                                enableAdmob(activity, relativeLayout, adViewParams, bannerListeners);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                CCLog.i("FB Banner loaded");
                                for (BannerAdListener bannerAdListener : bannerListeners)
                                    bannerAdListener.onAdLoaded();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });
                        relativeLayout.addView(adViewFbMap.get(identity), adViewParams);
                    }
                    adViewFbMap.get(identity).loadAd();
                } else if (getAdmobBannerUnitId() != null) {
                    enableAdmob(activity, relativeLayout, adViewParams, bannerListeners);
                } else {
                    relativeLayout.setGravity(Gravity.CENTER);
                    enableJalbeZaBanner(activity, relativeLayout, adViewParams, bannerListeners);
                }
            }
        });
    }

    /**
     * Second step of the deprecated chain: creates a SMART_BANNER AdMob view once per Activity and
     * loads it; a missing id, no connection or a failed load hands over to the house banner with
     * the same params.
     */
    @Deprecated
    private static void enableAdmob(final Activity activity, final RelativeLayout relativeLayout, final RelativeLayout.LayoutParams adViewParams, final BannerAdListener... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        final int identity = System.identityHashCode(activity);
        CCLog.i("Trying admob banner");
        if (getAdmobBannerUnitId() != null && isNetAvailable(activity)) {
            if (adViewMap.get(identity) == null) {
                adViewMap.put(identity, new com.google.android.gms.ads.AdView(activity));
                adViewMap.get(identity).setAdUnitId(getAdmobBannerUnitId());
                adViewMap.get(identity).setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adViewMap.get(identity).setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        CCLog.i("Admob Banner not loaded");
                        // The container is emptied and the failed view destroyed and unmapped
                        // before the house banner is added, so the two never sit side by side.
                        relativeLayout.removeAllViews();
                        if (adViewMap.get(identity) != null) {
                            adViewMap.get(identity).destroy();
                            adViewMap.remove(identity);
                        }
                        enableJalbeZaBanner(activity, relativeLayout, adViewParams, bannerListeners);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        CCLog.i("Admob Banner loaded");
                        for (BannerAdListener bannerAdListener : bannerListeners)
                            bannerAdListener.onAdLoaded();
                    }
                });
                relativeLayout.addView(adViewMap.get(identity), adViewParams);
            }

            // A fresh request is built on every load and every id in TestDevices.TEST_DEVICES is
            // marked as a test device on it.
            AdRequest.Builder builder = new AdRequest.Builder();
            for (String testDevice : TestDevices.TEST_DEVICES) {
                builder.addTestDevice(testDevice);
            }
            AdRequest adRequest = builder.build();

            adViewMap.get(identity).loadAd(adRequest);
        } else {
            enableJalbeZaBanner(activity, relativeLayout, adViewParams, bannerListeners);
        }
    }

    /**
     * Sizes the container to 53 dp, shows it and uses the divider side to place the banner, then
     * runs the Facebook, AdMob, house banner chain; both remote steps here require a live
     * connection before they are tried.
     */
    public static void loadBanner50(final Activity activity, final RelativeLayout relativeLayout, final BannerDivider bannerDivider, final BannerAdListener... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || relativeLayout == null) {
                    CCLog.w("Something was null");
                    return;
                }
                final float scale = activity.getResources().getDisplayMetrics().density;
                // Converts 53 dp to pixels and rounds to the nearest pixel: on a density 2.0
                // screen (int)(53 * 2.0 + 0.5) = 106 px, on density 1.5 (int)(79.5 + 0.5) = 80 px.
                int height = (int) (53 * scale + 0.5f);
                // The container must already have layout params; their height is overwritten in
                // place.
                relativeLayout.getLayoutParams().height = height;
                relativeLayout.setVisibility(RelativeLayout.VISIBLE);
                // A divider at the bottom pushes the banner to the top of the container and a
                // divider at the top pushes it to the bottom, both centred horizontally.
                switch (bannerDivider) {
                    case BOTTOM: {
                        CCLog.i("Banner divider on bottom");
                        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                        break;
                    }
                    case TOP:
                        CCLog.i("Banner divider on top");
                        relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                        break;
                }
                if (getFBBannerUnitId() != null && isNetAvailable(activity)) {
                    enableFBBanner50(activity, relativeLayout, bannerListeners);
                } else if (getAdmobBannerUnitId() != null && isNetAvailable(activity)) {
                    enableAdmob50(activity, relativeLayout, bannerListeners);
                } else {
                    // No params are passed, so the house banner is added with the container's
                    // defaults.
                    enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
                }
            }
        });
    }

    /**
     * Same chain as the divider overload but 50 dp tall and centred, and it tries Facebook or
     * AdMob without checking the connection first, so the fallback then relies on the networks'
     * failure callbacks.
     */
    public static void loadBanner50(final Activity activity, final RelativeLayout relativeLayout, final BannerAdListener... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || relativeLayout == null) {
                    CCLog.w("Something was null");
                    return;
                }
                final float scale = activity.getResources().getDisplayMetrics().density;
                // For density 1.5 this gives (int)(50 * 1.5 + 0.5) = 75 px.
                int height = (int) (50 * scale + 0.5f);
                relativeLayout.getLayoutParams().height = height;
                relativeLayout.setVisibility(RelativeLayout.VISIBLE);
                relativeLayout.setGravity(Gravity.CENTER);
                if (getFBBannerUnitId() != null) {
                    enableFBBanner50(activity, relativeLayout, bannerListeners);
                } else if (getAdmobBannerUnitId() != null) {
                    enableAdmob50(activity, relativeLayout, bannerListeners);
                } else {
                    enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
                }
            }
        });
    }

    /**
     * Leaves the container's size, visibility and gravity exactly as the caller set them and only
     * runs the banner chain.
     */
    public static void loadBanner50customParams(final Activity activity, final RelativeLayout relativeLayout, final BannerAdListener... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || relativeLayout == null) {
                    CCLog.w("Something was null");
                    return;
                }
                if (getFBBannerUnitId() != null) {
                    enableFBBanner50(activity, relativeLayout, bannerListeners);
                } else if (getAdmobBannerUnitId() != null) {
                    enableAdmob50(activity, relativeLayout, bannerListeners);
                } else {
                    enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
                }
            }
        });
    }

    /**
     * Builds one house banner view from a random pool entry and adds it to parent, with params
     * when given and with default layout params when params is null.
     */
    public static void enableJalbeZaBanner(final Activity activity, final RelativeLayout parent, final RelativeLayout.LayoutParams params, final BannerAdListener... listeners) {
        // Returns quietly with no listener call when ads are off or the pool is still empty, as it
        // is before stored ads are loaded or a download has finished.
        if (NO_ADS || jalbeZaBanners.size() <= 0) {
            CCLog.i("CM banner not initialized");
            return;
        }

        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated without a parent; it is attached further down with addView.
            LinearLayout bannerLayout = (LinearLayout) inflater.inflate(R.layout.cross_promo_banner, null);
            final ImageView iconView = (ImageView) bannerLayout.findViewById(R.id.bannerIcon);
            TextView titleView = (TextView) bannerLayout.findViewById(R.id.bannerTitle);
            RelativeLayout clickArea = (RelativeLayout) bannerLayout.findViewById(R.id.bannerClick);

            // nextInt(size) returns 0 to size-1, and size is above zero here because of the early
            // return, so the index is always valid.
            int picSize = jalbeZaBanners.size();
            Random r = new Random();
            int index = r.nextInt(picSize);
            final LinkedAd pickedLinkedAd = jalbeZaBanners.get(index);

            // A bundled drawable id wins over the remote image; otherwise the image URL is stored
            // as the view tag and Picasso, through the shared big cache, loads it into the icon.
            if (pickedLinkedAd.getResource() != null) {
                iconView.setImageResource(pickedLinkedAd.getResource());
            } else {
                iconView.setTag(pickedLinkedAd.getImgResource());
                new PicassoBigCache().getPicassoBigCache(activity).load(pickedLinkedAd.getImgResource())
                        .into(iconView);
            }
            titleView.setText(pickedLinkedAd.getTitle());

            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click opens the ad link with ACTION_VIEW and starts ClickAdsTask for this
                    // ad before launching the Intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pickedLinkedAd.getLink()));
                    new ClickAdsTask(activity, pickedLinkedAd).execute();
                    activity.startActivity(intent);
                }
            });
            // The deprecated chain passes positioning params; the 50 dp variants pass null.
            if (params != null) {
                parent.addView(bannerLayout, params);
            } else {
                parent.addView(bannerLayout);
            }
            CCLog.i("CM banner loaded");
            // Listeners fire as soon as the view is attached, not when the remote image has
            // finished loading.
            for (BannerAdListener bannerAdListener : listeners)
                bannerAdListener.onAdLoaded();
        } catch (Exception ex) {
            // An error anywhere while building the view is logged and no listener is called.
            CCLog.e("CM banner failed: " + ex.getMessage());
        }
    }

    /**
     * Facebook step of the 50 dp chain: a BANNER_HEIGHT_50 view is created and attached once per
     * Activity and reloaded on every call. It does not check the id or the connection itself;
     * every caller in this file checks the id before calling.
     */
    public static void enableFBBanner50(final Activity activity, final RelativeLayout relativeLayout, final BannerAdListener... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        final int identity = System.identityHashCode(activity);
        if (adViewFbMap.get(identity) == null) {
            adViewFbMap.put(identity, new AdView(activity, getFBBannerUnitId(), AdSize.BANNER_HEIGHT_50));
            adViewFbMap.get(identity).setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    CCLog.i("FB Banner not loaded. Error code: " + adError.getErrorCode() + "; " + adError.getErrorMessage());
                    try {
                        relativeLayout.removeAllViews();
                        adViewFbMap.get(identity).destroy();
                        adViewFbMap.remove(identity);
                    } catch (Exception e) {
                        CCLog.e("FB Banner failed to remove view", e);
                    }
                    enableAdmob50(activity, relativeLayout, bannerListeners);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    CCLog.i("FB Banner loaded");
                    for (BannerAdListener bannerAdListener : bannerListeners)
                        bannerAdListener.onAdLoaded();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            relativeLayout.addView(adViewFbMap.get(identity));
        }
        // loadAd runs on every call, so repeated calls for one Activity reload the same view
        // instead of adding new ones.
        adViewFbMap.get(identity).loadAd();
    }

    /**
     * AdMob step of the 50 dp chain with the fixed BANNER size; a missing id or a failed load
     * falls back to the house banner. Unlike enableAdmob it does not check the connection.
     */
    public static void enableAdmob50(final Activity activity, final RelativeLayout relativeLayout, final BannerAdListener... bannerListeners) {
        if (NO_ADS) {
            return;
        }
        final int identity = System.identityHashCode(activity);
        CCLog.i("Trying admob banner");
        if (getAdmobBannerUnitId() != null) {
            if (adViewMap.get(identity) == null) {
                adViewMap.put(identity, new com.google.android.gms.ads.AdView(activity));
                adViewMap.get(identity).setAdUnitId(getAdmobBannerUnitId());
                adViewMap.get(identity).setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adViewMap.get(identity).setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        CCLog.i("Admob Banner not loaded. Error code: "+errorCode);
                        relativeLayout.removeAllViews();
                        if (adViewMap.get(identity) != null) {
                            adViewMap.get(identity).destroy();
                            adViewMap.remove(identity);
                        }
                        enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        CCLog.i("Admob Banner loaded");
                        // requestLayout makes the container measure and lay out again now that the
                        // banner has content.
                        if (relativeLayout != null)
                            relativeLayout.requestLayout();
                        for (BannerAdListener bannerAdListener : bannerListeners)
                            bannerAdListener.onAdLoaded();
                    }
                });
                relativeLayout.addView(adViewMap.get(identity));
            }

            AdRequest.Builder builder = new AdRequest.Builder();
            for (String testDevice : TestDevices.TEST_DEVICES) {
                builder.addTestDevice(testDevice);
            }
            AdRequest adRequest = builder.build();

            adViewMap.get(identity).loadAd(adRequest);
        } else {
            enableJalbeZaBanner(activity, relativeLayout, null, bannerListeners);
        }
    }

    /**
     * Fills templateContainer from the first native network that has ads, and falls back to stored
     * cross-promo ads when none rendered. The stored list is read on the calling thread; rendering
     * is posted to the UI thread.
     */
    public static void renderNativeAds(final Activity activity, final LinearLayout templateContainer, final NativeHeight nativeHeight) {
        if (NO_ADS) {
            return;
        }
        // Initialize cross
        final DownloadAdsTask downloadAdsTask = new DownloadAdsTask(activity, AdLocations.native_ads);
        // Only the stored list is read here; this task is never executed, so nothing new is
        // fetched.
        final List<LinkedAd> cross = downloadAdsTask.loadLocalAds();
        final List<CrossPromoAd> crossPromoAds = new ArrayList<>(cross.size());
        for (LinkedAd linkedAd : cross) {
            // Title, link and image URL of each stored ad are copied into CrossPromoAd objects,
            // the form CrossPromoInterstitial.render takes.
            crossPromoAds.add(new CrossPromoAd(linkedAd.getTitle(), linkedAd.getLink(), linkedAd.getImgResource()));
        }
        final CrossPromoClickListener crossPromoClickListener = new CrossPromoClickListener() {
            @Override
            public void onClick(final CrossPromoAd crossPromoAd) {
                // Clicks are matched back to the LinkedAd by link (bundled ads have no image URL).
                // The first match is reported.
                for (LinkedAd linkedAd : cross) {
                    if (linkedAd.getLink().equals(crossPromoAd.getLink())) {
                        new ClickAdsTask(activity, linkedAd).execute();
                        break;
                    }
                }

            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean status = false;
                CCLog.e("natives: " + nativeAdses.size());
                // Only the first network with a non-empty list is tried; the break runs even when
                // render throws, so a failed render leads to cross-promo instead of to the next
                // network.
                for (NativeAds nativeAdCM : nativeAdses) {
                    CCLog.i("nativeAdCM: " + nativeAdCM.getClass().getName() + " -- " + nativeAdCM.getNativeAds().size());
                    if (nativeAdCM.getNativeAds().size() > 0) {
                        try {
                            nativeAdCM.render(activity, templateContainer, nativeHeight);
                            status = true;
                        } catch (Exception ex) {
                            CCLog.e("nativeAdCM: failed to render AD", ex);
                        }
                        break;
                    }
                }
                CCLog.e("nativeAdCM: render status: " + status);
                // Cross-promo is rendered only when no native network succeeded and at least one
                // stored ad exists; otherwise the container is left as it was.
                if (!status && crossPromoAds != null && crossPromoAds.size() > 0) {
                    CCLog.i("nativeAdCM Rendering crosspromo ads: " + crossPromoAds);
                    CrossPromoInterstitial.render(activity, templateContainer, crossPromoAds, crossPromoClickListener);
                }
            }
        });
    }

    /**
     * Loads a native express view with a request carrying all test devices; does nothing while ads
     * are off.
     */
    public static void renderNativeAds(final NativeExpressAdView nativeExpressAdView) {
        if (!NO_ADS) {
            AdRequest.Builder builder = new AdRequest.Builder();
            for (String testDevice : TestDevices.TEST_DEVICES) {
                builder.addTestDevice(testDevice);
            }
            nativeExpressAdView.loadAd(builder.build());
        }
    }

    /**
     * Calls doInBackground directly instead of execute, so the ad lookup and the view work run on
     * the calling thread and onPreExecute is never invoked.
     */
    public static void showNativeAd(final Activity activity, final ViewGroup mainLayout) {
        if (NO_ADS) {
            return;
        }
        new NativeAsync(activity, mainLayout).doInBackground();
    }

    /**
     * After delayLeft ms the logo is blacked out or hidden, then the action runs at once for
     * premium users or LoadInterstitalTask shows an interstitial. NO_ADS is read when the Runnable
     * runs, not when it is posted, and onPause removes the pending Runnable, so a pause before the
     * delay ends drops both the logo change and the action.
     */
    public static void loadInterstitialWithActionWithDialog(final Activity activity, final View cmlogo, long delayLeft, final ActionAdListener actionAdListener, final boolean loadDefaultCMAds) {
        interstitialDialogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cmlogo != null) {
                    // ImageView is not a ViewGroup, so at most one branch applies; other view
                    // types are left unchanged.
                    if (cmlogo instanceof ViewGroup) {
                        cmlogo.setBackgroundColor(Color.BLACK);
                    } else if(cmlogo instanceof ImageView) {
                        cmlogo.setVisibility(View.GONE);
                    }
                }
                if (NO_ADS) {
                    if (actionAdListener != null)
                        actionAdListener.startAction();
                } else {
                    new LoadInterstitalTask(activity, actionAdListener, loadDefaultCMAds).execute();
                }
            }
        }, delayLeft);
    }

    /**
     * One-time setup: stores the Activity and config, then initialises each network in a fixed
     * order with one shared cursor. That order decides the key ranges: AdMob with probability 3
     * then Facebook with 2 take keys 0 to 2 and 3 to 4. Vungle and SuperSonic register later from
     * their own callbacks, with whatever cursor value is current then.
     */
    public static void initialise(final Activity activity, final AdsConfig config, boolean initJalbeZaAds) {
        // A repeat call is ignored even when the first one failed part way, because INITIALISED is
        // set in both branches below.
        if (INITIALISED) {
            CCLog.w("AdsWrapper already initialised.");
            return;
        }
        // Set before any network init, since all of them read CONTEXT and some read ADSCONFIG
        // through the getters.
        CONTEXT = activity;
        ADSCONFIG = config;
        CCLog.i("Initializing Ads CM status: " + initJalbeZaAds);
        // CurrentIndexes is a non-static inner class, so a throwaway AdsWrapper instance is needed
        // to create it; this single cursor is threaded through every network init so their key
        // ranges follow one another.
        AdsWrapper.CurrentIndexes currentIndexes = new AdsWrapper().new CurrentIndexes();

        // This runs before the network inits and calls initJalbeZa once. When
        // initJalbeZaAds is true, initJalbeZa is called again at the end of the try
        // block with the shared cursor, so the JalbeZa interstitial is added to nets twice.
        // Its first keys start at 0 from a separate cursor and overwrite key 0 in both tables.
        if (initJalbeZaAds)
            initialiseJalbeZaAds(activity, config);
        // One throwing init aborts the rest of this block; networks registered before it stay
        // registered and usable.
        try {
            initAdmob(config, currentIndexes);
            initFB(config, currentIndexes);
            initChartBoost(config, currentIndexes);
            initApplovin(config, currentIndexes);
            initVungle(config, currentIndexes);
            initAdcolony(config, currentIndexes);
            initAppnext(config, currentIndexes);
            initSupersonic(config, currentIndexes);
            initNativeAdsOnList(config);
            if (initJalbeZaAds) {
                CCLog.i("Init cosmic mobile apps");
                // Downloads for the launcher, offerwall and native-ads locations are started with
                // empty click and view listeners; they run asynchronously and are not awaited.
                DownloadAdsTask downloadAdsTask = new DownloadAdsTask(activity, AdLocations.launcher);
                downloadAdsTask.setOnCrossClickListener(new OnCrossClickListener() {
                    @Override
                    public void onItemClick(LinkedAd linkedAd) {
                    }
                });
                downloadAdsTask.setOnCrossViewListener(new OnCrossViewListener() {
                    @Override
                    public void onItemView(LinkedAd linkedAd) {
                    }
                });
                downloadAdsTask.execute();

                DownloadAdsTask downloadAdsTaskOffer = new DownloadAdsTask(activity, AdLocations.offerwall);
                downloadAdsTaskOffer.setOnCrossClickListener(new OnCrossClickListener() {
                    @Override
                    public void onItemClick(LinkedAd linkedAd) {
                    }
                });
                downloadAdsTaskOffer.setOnCrossViewListener(new OnCrossViewListener() {
                    @Override
                    public void onItemView(LinkedAd linkedAd) {
                    }
                });
                downloadAdsTaskOffer.execute();

                DownloadAdsTask downloadAdsTaskNative = new DownloadAdsTask(activity, AdLocations.native_ads);
                downloadAdsTaskNative.setOnCrossClickListener(new OnCrossClickListener() {
                    @Override
                    public void onItemClick(LinkedAd linkedAd) {
                    }
                });
                downloadAdsTaskNative.setOnCrossViewListener(new OnCrossViewListener() {
                    @Override
                    public void onItemView(LinkedAd linkedAd) {
                    }
                });
                downloadAdsTaskNative.execute();

                initJalbeZa(config, currentIndexes);
            }
            // initComplete fires before INITIALISED becomes true, so a listener that calls a show
            // method right away still sees the wrapper as not initialised.
            if (initListener != null) {
                CCLog.i("Notify init complete");
                initListener.initComplete();
            }
            INITIALISED = true;
        } catch (Throwable throwable) {
            // Marked initialised even after a failure, so the networks registered before the error
            // can still be shown.
            INITIALISED = true;
            CCLog.e("Failed to init some libs...", throwable);
            if (initListener != null) {
                CCLog.i("Notify init failed");
                initListener.initFailed(throwable.getMessage());
            }
        }
    }

    /**
     * Each ad location is downloaded only when it has nothing stored locally, then the
     * JalbeZa interstitial is registered. The interstitial always gets weight 1 in both the
     * start and the exit tables.
     */
    public static void initialiseJalbeZaAds(Context activity, AdsConfig config) {
        // Each location is downloaded only when nothing is stored for it yet; the native-ads
        // location also seeds the banner pool.
        initCMForAdLocation(activity, AdLocations.launcher);
        initCMForAdLocation(activity, AdLocations.wallapaper_settings);
        initCMForAdLocation(activity, AdLocations.offerwall);
        initCMForAdLocation(activity, AdLocations.native_ads);
        // A fresh cursor starting at 0 is used, so the interstitial takes key 0 in both tables,
        // replacing whatever held it.
        initJalbeZa(config, new AdsWrapper().new CurrentIndexes());
    }

    /**
     * Starts a download only when the location has no stored ads; for native_ads it then seeds the
     * banner pool, which starts another download of its own while storage is still empty.
     */
    private static void initCMForAdLocation(Context activity, AdLocations loc) {
        DownloadAdsTask downloadAdsTask = new DownloadAdsTask(activity, loc);
        CCLog.i("CM ads in " + loc + ": " + downloadAdsTask.loadLocalAds().size());
        if (downloadAdsTask.loadLocalAds().size() == 0) {
            CCLog.i("CM ads in " + loc + " executing loading task..");
            downloadAdsTask.setOnCrossClickListener(new OnCrossClickListener() {
                @Override
                public void onItemClick(LinkedAd linkedAd) {
                }
            });
            downloadAdsTask.setOnCrossViewListener(new OnCrossViewListener() {
                @Override
                public void onItemView(LinkedAd linkedAd) {
                }
            });
            downloadAdsTask.execute();
            // Only the native-ads location feeds the house banner pool.
            if (loc.equals(AdLocations.native_ads))
                initJalbeZaBannerAds(activity);
        }
    }

    public static void initNativeAdsOnList(AdsConfig config) {
        nativeAdsRefreshed = new NativeAdsRefreshed(config);
    }

    /**
     * Uses the static CONTEXT, so initialise must have set it first. When this is reached through
     * initialiseJalbeZaAds alone, CONTEXT is still whatever it was before. A failure while
     * building the interstitial is logged and the banner pool is still seeded.
     */
    private static void initJalbeZa(AdsConfig config, CurrentIndexes currentIndexes) {
        CCLog.i("Initializing JalbeZaInterstitial");
        try {
            final JalbeZaInterstitial jalbeZaInterstitial = new JalbeZaInterstitial(CONTEXT);
            nets.add(jalbeZaInterstitial);
            addProbability(1, currentIndexes, jalbeZaInterstitial);
            addProbabilityEnd(1, currentIndexes, jalbeZaInterstitial);
            CCLog.i("All nets: " + nets);
        } catch (Throwable ex) {
            CCLog.e("Failed to init JalbeZaInterstitial", ex);
        }

        initJalbeZaBannerAds(CONTEXT);
    }

    /**
     * Fills jalbeZaBanners from stored native ads when there are any, or otherwise downloads them
     * and fills the pool in the callback; in both paths a non-empty list replaces the whole pool.
     */
    private static void initJalbeZaBannerAds(Context context) {
        // Each ad is added (size - index) times, so earlier ads are picked more often
        DownloadAdsTask tsk = new DownloadAdsTask(context, AdLocations.native_ads, new AdsLoadedListener() {
            @Override
            public void onAdLoaded(List<LinkedAd> allAds) {
                // An empty download result leaves the existing pool untouched.
                if (allAds.size() > 0) {
                    jalbeZaBanners.clear();
                    for (int m = 0; m < allAds.size(); m++) {
                        for (int k = 0; k < allAds.size() - m; k++) {
                            jalbeZaBanners.add(allAds.get(m));
                        }
                    }
                }
            }
        });
        List<LinkedAd> cosmicBannerAds = tsk.loadLocalAds();
        if (cosmicBannerAds.size() == 0) {
            tsk.execute();
        } else {
            CCLog.i("Local CM banner ads size: " + cosmicBannerAds.size());
            jalbeZaBanners.clear();
            // With three ads A, B and C, A is added 3 times, B 2 and C 1, giving 6 entries, so a
            // uniform draw returns A with chance 3/6, B 2/6 and C 1/6. For n ads the pool holds
            // n(n+1)/2 entries.
            for (int m = 0; m < cosmicBannerAds.size(); m++) {
                for (int k = 0; k < cosmicBannerAds.size() - m; k++) {
                    jalbeZaBanners.add(cosmicBannerAds.get(m));
                }
            }
        }
        // Logged before an asynchronous download can have filled the pool, so it can read 0 on
        // that path.
        CCLog.i("CM banners ads size: " + jalbeZaBanners.size());
    }

    /**
     * Registers Facebook as interstitial, native and exit network when an interstitial id and a
     * positive probability are set; the native and banner ids may be null. Test devices from
     * TestDevices.TEST_DEVICES_FB are registered with the SDK first.
     */
    private static void initFB(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.fbInterstitialId == null || config.fbProbability <= 0)
            return;

        CCLog.i("Initializing Facebook: " + config.fbProbability);
        CCLog.i("Initializing Facebook interstitial ID: " + config.fbInterstitialId);
        CCLog.i("Initializing Facebook native ad ID: " + config.fbNativeId);
        CCLog.i("Initializing Facebook banner ID: " + config.fbBannerId);
        AdSettings.addTestDevices(TestDevices.TEST_DEVICES_FB);
        fbInterstitial = new FBInterstitial(CONTEXT, config.fbNativeId, config.fbInterstitialId);

        if (config.fbProbability > 0) {
            nativeAdses.add(fbInterstitial);
            nets.add(fbInterstitial);
            addProbability(config.fbProbability, currentIndexes, fbInterstitial);
            // The exit weight comes from its own setting; a value of 0 gives Facebook no exit keys
            // while it keeps its start keys.
            addProbabilityEnd(config.fbEndProbability, currentIndexes, fbInterstitial);
        }
    }

    /**
     * Needs app id, placement id and a positive probability. Registration happens in onSuccess,
     * after the SDK reports ready, so Vungle takes start keys from the cursor as it stands then
     * and gets no exit keys.
     */
    private static void initVungle(final AdsConfig adsConfig, final CurrentIndexes currentIndexes) {
        if (adsConfig.vungleAppId == null || adsConfig.vungleAppPlacementId == null || adsConfig.vungleProbability <= 0) {
            CCLog.i("Cannot init Vungle: " + adsConfig.vungleProbability);
            return;
        }
        try {
            vunglePub = VunglePub.getInstance();
            CCLog.i("Initializing Vungle probability: " + adsConfig.vungleProbability);
            CCLog.i("Initializing Vungle placement id: " + adsConfig.vungleAppPlacementId);
            CCLog.i("Initializing Vungle app id: " + adsConfig.vungleAppId);
            vunglePub.init(CONTEXT, adsConfig.vungleAppId, new String[]{adsConfig.vungleAppPlacementId}, new VungleInitListener() {
                @Override
                public void onSuccess() {
                    CCLog.i("Vungle init: success");
                    // Built only after a successful init; on failure Vungle never joins nets or
                    // the tables, but vunglePub stays set, so the lifecycle calls still reach it.
                    final VungleInterstitial vungleInterstitial = new VungleInterstitial(vunglePub, adsConfig.vungleAppPlacementId);
                    if (adsConfig.vungleProbability > 0) {
                        nets.add(vungleInterstitial);
                        addProbability(adsConfig.vungleProbability, currentIndexes, vungleInterstitial);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    CCLog.e("Vungle init failed: " + throwable.getMessage());
                }
            });
        } catch (Exception ex) {
            // Exceptions from getInstance or init are swallowed so initialise carries on with the
            // next network.
            CCLog.e("Failed to init the vungle...");
        }
    }

    /**
     * Needs only the app key; the probability decides registration later. IdAsync fetches a user
     * id first, and only in its callback is IronSource given the id and initialised for offerwall,
     * interstitial and rewarded video, so SuperSonic joins nets whenever that task completes, with
     * the cursor as it stands then.
     */
    private static void initSupersonic(final AdsConfig adsConfig, final CurrentIndexes currentIndexes) {
        if (adsConfig.supersonicAppKey == null) {
            return;
        }
        CCLog.i("Initializing SuperSonic: " + adsConfig.superSonicProbability);
        LogListener logger = new LogListener() {
            @Override
            public void onLog(IronSourceLogger.IronSourceTag tag, String message, int level) {
                CCLog.i("SuperSonic log: " + message);
            }
        };

        // Every SDK log message is forwarded to CCLog at info level, whatever its tag or level.
        IronSource.setLogListener(logger);

        IdAsync idAsync = new IdAsync(new OnFinishCallback() {
            @Override
            public void onPostExecute(final String userId) {
                CCLog.i("SuperSonic user id: " + userId);
                IronSource.setUserId(userId);
                IronSource.init(CONTEXT, adsConfig.supersonicAppKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
                try {
                    superSonicInterstitial = new SuperSonicInterstitial(CONTEXT, userId, adsConfig.supersonicAppKey);
                    // The same object is registered for all three IronSource listener types.
                    IronSource.setInterstitialListener(superSonicInterstitial);
                    IronSource.setRewardedVideoListener(superSonicInterstitial);
                    IronSource.setOfferwallListener(superSonicInterstitial);
                    // A zero probability still sets up the SDK and the listeners but adds no keys
                    // and leaves SuperSonic out of nets.
                    if (adsConfig.superSonicProbability > 0) {
                        nets.add(superSonicInterstitial);
                        addProbability(adsConfig.superSonicProbability, currentIndexes, superSonicInterstitial);
                    }
                } catch (Exception ex) {
                    CCLog.e("Failed to init SuperSonic", ex);
                }
            }
        });
        // The task receives CONTEXT as its argument.
        idAsync.execute(CONTEXT);
    }

    /**
     * Configures AdColony with the app and zone ids, wraps it with the normal and rewarded zone
     * ids and registers it in both tables, taking the exit weight from adColonyEndProbability.
     */
    private static void initAdcolony(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.adColonyAppId == null || config.adColonyZoneId == null || config.adColonyProbability <= 0)
            return;
        CCLog.i("Initializing Adcolony: " + config.adColonyProbability);
        AdColony.configure(CONTEXT, config.adColonyAppId, config.adColonyZoneId);
        AdColonyInterstitial adColonyInterstitial = new AdColonyInterstitial(config.adColonyZoneId, config.adColonyAdrewardsZoneId);
        if (config.adColonyProbability > 0) {
            nets.add(adColonyInterstitial);
            addProbability(config.adColonyProbability, currentIndexes, adColonyInterstitial);
            addProbabilityEnd(config.adColonyEndProbability, currentIndexes, adColonyInterstitial);
        }
    }

    /**
     * Registered only on devices that isPhone reports as having telephony; it becomes both an
     * interstitial and a native source but gets no exit keys. The warning is logged whenever any
     * condition fails.
     */
    private static void initAppnext(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.appNextPlacementId != null && config.appNextProbability > 0 && isPhone(CONTEXT)) {
            CCLog.i("Initializing AppNextInterstitial: " + config.appNextProbability);
            AppNextInterstitial appNextInterstitial = new AppNextInterstitial(CONTEXT, config.appNextPlacementId);
            if (config.appNextProbability > 0) {
                nets.add(appNextInterstitial);
                nativeAdses.add(appNextInterstitial);
                addProbability(config.appNextProbability, currentIndexes, appNextInterstitial);
            }
        } else {
            CCLog.w("Cannot init AppNextInterstitial. Is phone: " + isPhone(CONTEXT));
        }
    }

    /**
     * Depends only on the probability; the SDK is initialised with CONTEXT and the network joins
     * both the start and exit tables.
     */
    private static void initApplovin(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.applovinProbability > 0) {
            CCLog.i("Initializing Applovin: " + config.applovinProbability);
            AppLovinSdk.initializeSdk(CONTEXT);
            applovinInterstitial = new ApplovinInterstitial(CONTEXT);
            if (config.applovinProbability > 0) {
                nets.add(applovinInterstitial);
                addProbability(config.applovinProbability, currentIndexes, applovinInterstitial);
                addProbabilityEnd(config.applovinEndProbability, currentIndexes, applovinInterstitial);
            }
        } else {
            CCLog.w("Cannot init Applovin. Is phone: " + isPhone(CONTEXT));
        }
    }

    /**
     * True unless TelephonyManager reports PHONE_TYPE_NONE, which is the value for devices without
     * a cellular radio.
     */
    private static boolean isPhone(Activity context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Starts Chartboost, sets its logging to the most verbose level and sends Chartboost.onCreate
     * for CONTEXT here, since the wrapper's own onCreate does nothing. Chartboost joins only the
     * start table.
     */
    private static void initChartBoost(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.chartboostAppId == null || config.chartboostAppSignature == null || config.chartboostProbability <= 0)
            return;
        CCLog.i("Initializing ChartBoost: " + config.chartboostProbability);
        CCLog.i("ChartBoost app id: " + config.chartboostAppId);
        CCLog.i("ChartBoost app signature: " + config.chartboostAppSignature);
        CCLog.i("ChartBoost probability: " + config.chartboostProbability);
        Chartboost.startWithAppId(CONTEXT, config.chartboostAppId, config.chartboostAppSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.onCreate(CONTEXT);
        chartBoostInterstitial = new ChartBoostInterstitial();

        if (config.chartboostProbability > 0) {
            nets.add(chartBoostInterstitial);
            addProbability(config.chartboostProbability, currentIndexes, chartBoostInterstitial);
        }
        CCLog.i("Initializing ChartBoost finished.");
    }

    /**
     * AdMob is the only network added to adrewards, so every rewarded method depends on it; it is
     * also a native source and, being initialised first, takes the lowest start keys after the
     * JalbeZa key 0. It gets no exit keys.
     */
    private static void initAdmob(AdsConfig config, CurrentIndexes currentIndexes) {
        if (config.admobInterstitialAdUnit == null || config.adMobProbability <= 0)
            return;
        CCLog.i("Initializing AdmobInterstitial probability: " + config.adMobProbability);
        CCLog.i("Initializing AdmobInterstitial ad unit: " + config.admobInterstitialAdUnit);
        CCLog.i("Initializing AdmobInterstitial reward ad unit: " + config.admobAdrewardAdUnit);
        adMobInterstitial = new AdMobInterstitial(CONTEXT, config.admobInterstitialAdUnit, config.admobNativeAdUnit, config.admobAdrewardAdUnit);

        if (config.adMobProbability > 0) {
            nativeAdses.add(adMobInterstitial);
            nets.add(adMobInterstitial);
            adrewards.add(adMobInterstitial);
            addProbability(config.adMobProbability, currentIndexes, adMobInterstitial);
        }
    }

    /**
     * Gives the network every key from the cursor up to, but not including, cursor plus
     * probability, then moves the cursor there. Example: startIndex 5 and probability 2 put keys 5
     * and 6 and leave startIndex at 7. Keys already in that range are overwritten, and a
     * probability of 0 adds nothing and leaves the cursor.
     */
    private static void addProbability(int probability, CurrentIndexes currentIndexes, ShowInterstital interstital) {
        CCLog.i("Adding probability Start: " + currentIndexes.startIndex + " - " + (currentIndexes.startIndex + probability));
        final Integer finishIndex = currentIndexes.startIndex + probability;
        for (Integer i = currentIndexes.startIndex; i < finishIndex; i++) {
            ads.put(i, interstital);
        }
        currentIndexes.startIndex = finishIndex;
    }

    /**
     * Same scheme on the exit table with its own cursor, so exit ranges are independent of start
     * ranges: if one network takes exit keys 0 and 1 with weight 2, the next with weight 1 gets
     * key 2 whatever start keys they hold.
     */
    private static void addProbabilityEnd(int probability, CurrentIndexes currentIndexes, ShowInterstitalEnd interstital) {
        CCLog.i("Adding probability END: " + currentIndexes.endIndex + " - " + (currentIndexes.endIndex + probability));
        final Integer finishIndex = currentIndexes.endIndex + probability;
        for (Integer i = currentIndexes.endIndex; i < finishIndex; i++) {
            adEnds.put(i, interstital);
        }
        currentIndexes.endIndex = finishIndex;
    }

    public static void setDebugLogLevel(int logLevel) {
        if (logLevel == VERBOSE || logLevel == RELEASE) {
            LOGGING = logLevel;
        } else {
            CCLog.w("Warning: You should pass in TellaToAds.VERBOSE or TellaToAds.RELEASE into TellaToAds.setDebugLogLevel()");
        }
    }

    /**
     * Matches on the exact runtime class, so a subclass does not match; only the first match in
     * nets is asked, and false comes back before initialise or when no network matches.
     */
    public static boolean checkAvailableInterstitial(Class<?> targetNet) {
        if (isInitilized()) {
            for (ShowInterstital cmNet : nets) {
                if (cmNet.getClass() == targetNet) {
                    CCLog.i("found net: " + cmNet);
                    return cmNet.isAvailable();
                }
            }
        }
        return false;
    }

    /**
     * Needs initialisation and a wifi or mobile connection; returns true on the first rewarded
     * network with an ad ready unless ads are off, and false in every other case.
     */
    public static boolean checkAvailableAdRewarded(Activity activity) {
        if (isInitilized() && isNetAvailable(activity)) {
            CCLog.i("checkAvailableAdRewarded networks count: " + adrewards.size());
            for (final ShowAdReward adrewards : adrewards) {
                CCLog.i("checkAvailableAdRewarded: " + adrewards.isAvailableAdrewards(activity));
                if (adrewards.isAvailableAdrewards(activity)) {
                    return NO_ADS ? false : true;
                }
            }
        }
        return NO_ADS ? false : false;
    }

    /**
     * Same scan without the NO_ADS condition, so it can report a ready rewarded ad to premium
     * users.
     */
    public static boolean checkAvailableAdRewardedPremium(Activity activity) {
        if (isInitilized() && isNetAvailable(activity)) {
            CCLog.i("checkAvailableAdRewardedPremium networks count: " + adrewards.size());
            for (final ShowAdReward adrewards : adrewards) {
                CCLog.i("checkAvailableAdRewardedPremium: " + adrewards.isAvailableAdrewards(activity));
                if (adrewards.isAvailableAdrewards(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true once a matching network is found, even if it only showed a toast. When that
     * network has no ad ready, or none matches, the action runs at once; false is returned when
     * none matches, without initialisation, or when ads are off.
     */
    public static boolean loadInterstitialWithAction(final Activity activity, final ActionAdListener action, Class<?> targetNet) {
        if (isInitilized() && !NO_ADS) {
            for (ShowInterstital cmNet : nets) {
                if (cmNet.getClass() == targetNet) {
                    CCLog.i("Found net: " + cmNet);
                    if (cmNet.isAvailable()) {
                        cmNet.showWithAction(activity, action);
                    } else {
                        // The toast has to be shown on the UI thread; the action runs right after
                        // posting it, on the calling thread, without waiting for the toast.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Ad is not available", Toast.LENGTH_SHORT).show();
                            }
                        });
                        action.startAction();
                    }
                    return true;
                }
            }
            // Initialised but no network of that class registered: the action still runs and false
            // is returned.
            action.startAction();
        } else {
            CCLog.i("Not initialized");
            action.startAction();
        }

        return false;
    }

    /**
     * Runs on the UI thread and shows the first rewarded network that has an ad ready and passes
     * the class filter; when none does, ads are off or the wrapper is not initialised,
     * listener.startActionFailed is called instead.
     */
    public static void loadAdrewardWithAction(final Activity activity, final ActionAdRewardListener listener, final Class<?>... crossPromoClickListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Class<?>> crossPromoClickListeners = new ArrayList<>();
                for (Class<?> aClass : crossPromoClickListener) {
                    crossPromoClickListeners.add(aClass);
                }
                if (isInitilized() && !NO_ADS) {
                    boolean adRewardShowStatus = false;
                    for (final ShowAdReward adrewards : adrewards) {
                        // && binds tighter than ||, so this reads: available and (no class given
                        // or this class among those given). With AdMobInterstitial.class passed
                        // only that class qualifies; with no classes any ready network does. The
                        // availability check runs again for each half that is evaluated.
                        if (adrewards.isAvailableAdrewards(activity) && crossPromoClickListeners.size() == 0 || adrewards.isAvailableAdrewards(activity) && crossPromoClickListeners.contains(adrewards.getClass())) {
                            adrewards.showAdRewardWithAction(activity, listener);
                            adRewardShowStatus = true;
                            break;
                        }
                    }
                    if (!adRewardShowStatus)
                        listener.startActionFailed();
                } else {
                    CCLog.i("Not initialized");
                    listener.startActionFailed();
                }
            }
        });
    }

    /**
     * Premium variant: runs on the caller's thread and ignores NO_ADS, so rewarded ads can still
     * be shown after setPremium(true); the class filter works as in loadAdrewardWithAction.
     */
    public static void loadAdrewardWithActionPremium(final Activity activity, final ActionAdRewardListener listener, final Class<?>... crossPromoClickListener) {
        List<Class<?>> crossPromoClickListeners = new ArrayList<>();
        for (Class<?> aClass : crossPromoClickListener) {
            crossPromoClickListeners.add(aClass);
        }
        if (isInitilized()) {
            boolean adRewardShowStatus = false;
            for (final ShowAdReward adrewards : adrewards) {
                if (adrewards.isAvailableAdrewards(activity) && crossPromoClickListeners.size() == 0 || adrewards.isAvailableAdrewards(activity) && crossPromoClickListeners.contains(adrewards.getClass())) {
                    adrewards.showAdRewardWithAction(activity, listener);
                    adRewardShowStatus = true;
                    break;
                }
            }
            if (!adRewardShowStatus)
                listener.startActionFailed();
        } else {
            CCLog.i("Not initialized");
            listener.startActionFailed();
        }
    }

    /**
     * Weighted random interstitial: draws a key from the start table and shows that network if it
     * has an ad ready, otherwise the first other network in nets that has one. When nothing is
     * shown or showWithAction returns false, the action runs here instead; ads off, no connection,
     * no init or an empty table also run it at once.
     */
    public static void loadInterstitialWithAction(final Activity activity, final ActionAdListener action, AdDisplayListener... adDisplayListeners) {
        if (!NO_ADS && isInitilized() && isNetAvailable(activity) && ads.size() > 0) {
            boolean adShown = false;
            int netId = -1;
            CCLog.i("Action interstital size: " + ads.size());
            // With contiguous ranges from 0 the keys run 0 to size-1, so nextInt(size) hits each
            // key with equal chance: AdMob on keys 0 to 2 and Facebook on 3 to 4 gives size 5 and
            // AdMob is drawn with chance 3/5.
            netId = random.nextInt(ads.size());
            CCLog.i("cc-random: " + netId);
            ShowInterstital showInterstital = ads.get(netId);
            // A key with no entry, which happens when the ranges have gaps or do not start at 0,
            // falls back to the first registered network.
            if (showInterstital == null) {
                if (nets.size() > 0)
                    showInterstital = nets.get(0);
            }
            CCLog.i("cc-random: " + (showInterstital != null ? showInterstital.getClass().getName() : null));
            if (showInterstital != null) {
                if (!showInterstital.isAvailable()) {
                    // A snapshot of nets is iterated, so registrations made while the loop runs do
                    // not affect it; the drawn network is skipped by identity.
                    for (final ShowInterstital cmIns : ImmutableList.copyOf(nets)) {
                        if (cmIns != showInterstital) {
                            try {
                                if (cmIns.isAvailable()) {
                                    // Only the first other available network is tried; its result
                                    // decides whether the action still runs below.
                                    adShown = cmIns.showWithAction(activity, action, adDisplayListeners);
                                    break;
                                }
                            } catch (Exception ex) {
                                // A network that throws while being checked still triggers the
                                // action, and that ends the flow, so the action runs only here.
                                CCLog.i("Failed to check interstital.");
                                action.startAction();
                                return;
                            }
                        }
                    }
                } else {
                    adShown = showInterstital.showWithAction(activity, action, adDisplayListeners);
                }
                if (!adShown) {
                    CCLog.i("No interstitial found. Start the action.");
                    action.startAction();
                }
            } else {
                CCLog.i("No interstitial found! Starting acttion.");
                action.startAction();
            }
        } else {
            CCLog.i("Not initialized");
            action.startAction();
        }
    }

    /**
     * Covers rootLayout with a black view, fades it in, then asks for a weighted interstitial. The
     * action, run after the ad or at once when none is shown, fades the overlay out, calls
     * fadeActionInterface.startAction as the fade-out begins and removes the overlay when it ends.
     */
    public static void showInterstitialWithFade(final Activity activity, final ViewGroup rootLayout, final FadeActionInterface fadeActionInterface, long... animFadeOutDuration) {
        // Also stored in the static field for removeBlackFadeView; the local copy keeps this
        // call's callbacks pointed at its own overlay even after a later call replaces the field.
        final View blackFadeView = AdsWrapper.blackFadeView = new View(activity);
        // An empty click listener makes the overlay clickable, so touches on it do not reach the
        // views underneath.
        blackFadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // MATCH_PARENT in both directions so the overlay covers the whole root layout.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        blackFadeView.setBackgroundColor(Color.BLACK);
        blackFadeView.setLayoutParams(relativeParams);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            ;

            @Override
            public void onAnimationEnd(Animation animation) {
                // The two-argument call resolves to the weighted overload with no
                // AdDisplayListener.
                loadInterstitialWithAction(activity, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out_750);
                        // The fade-out waits 100 ms before starting when ads are off and 1000 ms
                        // otherwise.
                        fadeOutAnimation.setStartOffset(NO_ADS ? 100 : 1000);
                        // Each passed duration overwrites the one before, so only the last value
                        // counts; with none passed, the duration from the fade_out_750 resource
                        // stays.
                        for (long duration : animFadeOutDuration) {
                            fadeOutAnimation.setDuration(duration);
                        }
                        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                fadeActionInterface.startAction();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    // Removal is skipped once the Activity is finishing or
                                    // destroyed, and a failure while removing is logged instead of
                                    // thrown.
                                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                                        rootLayout.removeView(blackFadeView);
                                    }
                                } catch (Exception e) {
                                    CCLog.e("Error in removing blackFadeView: " + e.getMessage());
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // Posting to the UI thread lets this action be invoked from any thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                blackFadeView.startAnimation(fadeOutAnimation);
                            }
                        });
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The overlay is added last and brought to the front so it sits above every existing child
        // before the fade-in starts.
        rootLayout.addView(blackFadeView);
        blackFadeView.bringToFront();
        blackFadeView.startAnimation(fadeInAnimation);
    }

    /**
     * The same overlay flow, but limited to one network class through the targeted overload. That
     * overload runs the action at once when the class has no ad ready or is absent, so the overlay
     * then fades out without an ad.
     */
    public static void showInterstitialWithFade(final Activity activity, final ViewGroup rootLayout, final FadeActionInterface fadeActionInterface, final Class<?> targetNet, long... animFadeOutDuration) {
        final View blackFadeView = AdsWrapper.blackFadeView = new View(activity);
        blackFadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        blackFadeView.setBackgroundColor(Color.BLACK);
        blackFadeView.setLayoutParams(relativeParams);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            ;

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same fade-out action, passed to the overload that looks a network up by exact
                // class; its boolean result is not used here.
                loadInterstitialWithAction(activity, new ActionAdListener() {
                    @Override
                    public void startAction() {
                        final Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out_750);
                        fadeOutAnimation.setStartOffset(NO_ADS ? 100 : 1000);
                        for (long duration : animFadeOutDuration) {
                            fadeOutAnimation.setDuration(duration);
                        }
                        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                fadeActionInterface.startAction();
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                                        rootLayout.removeView(blackFadeView);
                                    }
                                } catch (Exception e) {
                                    CCLog.e("Error in removing blackFadeView: " + e.getMessage());
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                blackFadeView.startAnimation(fadeOutAnimation);
                            }
                        });
                    }
                }, targetNet);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootLayout.addView(blackFadeView);
        blackFadeView.bringToFront();
        blackFadeView.startAnimation(fadeInAnimation);
    }

    /**
     * Counts only wifi and mobile connections, looked up per type; any other transport, a missing
     * service or any exception yields false. Both outcomes are logged at error level.
     */
    public static Boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMob = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((mWifi != null && mWifi.isConnected()) ||
                    (mMob != null && mMob.isConnected())) {
                CCLog.e("Net status: true");
                return true;
            }
            CCLog.e("Net status: false");
        } catch (Exception e) {
            CCLog.e("Error checking connection", e);
        }
        return false;
    }

    /**
     * Exit counterpart of the weighted show: draws a key from adEnds and falls back to any other
     * exit network with an ad ready; endAdListener.onClick runs whenever nothing is shown. Unlike
     * the start version, a key with no entry does not fall back to nets and also ends in onClick.
     */
    public static void loadInterstitialExit(final Activity activity, final EndAdListener endAdListener) {
        if (!NO_ADS && isInitilized() && isNetAvailable(activity) && adEnds.size() > 0) {
            boolean adShown = false;
            CCLog.i("Action interstitialEnd size: " + adEnds.size());
            int netId = random.nextInt(adEnds.size());
            CCLog.i("cc-random: " + netId);
            ShowInterstitalEnd showInterstital = adEnds.get(netId);
            CCLog.i("cc-random: " + (showInterstital != null ? showInterstital.getClass().getName() : null));
            if (showInterstital != null) {
                if (!showInterstital.isAvailable()) {
                    // values() repeats a network once per key it owns; the identity check skips
                    // every copy of the drawn one.
                    for (final ShowInterstitalEnd cmIns : adEnds.values()) {
                        if (cmIns != showInterstital) {
                            try {
                                if (cmIns.isAvailable()) {
                                    adShown = cmIns.showEnd(activity, endAdListener);
                                    break;
                                }
                            } catch (Exception ex) {
                                CCLog.i("Failed to check interstitialEnd.");
                                // A network that throws while being checked ends the flow with
                                // onClick, and no further networks are tried.
                                endAdListener.onClick();
                                return;
                            }
                        }
                    }
                } else {
                    adShown = showInterstital.showEnd(activity, endAdListener);
                }
                if (!adShown) {
                    CCLog.i("No interstitialEnd found. Start the click.");
                    endAdListener.onClick();
                }
            } else {
                CCLog.i("No interstitialEnd found! Starting onclick.");
                endAdListener.onClick();
            }
        } else {
            CCLog.i("Not initialized, onClick");
            endAdListener.onClick();
        }
    }

    /**
     * Read on each later call, so it takes effect at once for new requests; banners and overlays
     * already shown are left as they are.
     */
    public static void setPremium(boolean premium) {
        NO_ADS = premium;
    }

    /**
     * Does nothing; Chartboost.onCreate is sent once from initChartBoost for the Activity given to
     * initialise.
     */
    public static void onCreate(final Activity activity) {
    }

    /**
     * Forwards resume to each network object that was set up, and to this Activity's AdMob banner
     * if it has one. Chartboost is gated on the full config as well as on its wrapper object, and
     * its errors are logged, not thrown.
     */
    public static void onResume(final Activity activity) {
        final int identity = System.identityHashCode(activity);
        if (chartBoostInterstitial != null &&
                ADSCONFIG != null &&
                ADSCONFIG.chartboostAppId != null &&
                ADSCONFIG.chartboostAppSignature != null && ADSCONFIG.chartboostProbability > 0) {
            try {
                Chartboost.onResume(activity);
            } catch (Exception ex) {
                CCLog.e(ex.getMessage(), ex);
            }
        }

        if (adMobInterstitial != null) {
            adMobInterstitial.resume(activity);
        }

        if (superSonicInterstitial != null) {
            IronSource.onResume(activity);
        }

        if (adViewMap.get(identity) != null) {
            try {
                adViewMap.get(identity).resume();
            } catch (Exception ex) {
                CCLog.e(ex.getMessage(), ex);
            }
        }

        if (applovinInterstitial != null) {
            applovinInterstitial.onResume(activity);
        }

        if (vunglePub != null) {
            vunglePub.onResume();
        }

        if (fbInterstitial != null) {
            fbInterstitial.onResume(activity);
        }
    }

    public static void onPause(final Activity activity) {
        // Clears every Runnable queued by loadInterstitialWithActionWithDialog, so a pending
        // delayed show never fires after the pause.
        if (interstitialDialogHandler != null)
            interstitialDialogHandler.removeCallbacksAndMessages(null);

        if (chartBoostInterstitial != null &&
                ADSCONFIG != null &&
                ADSCONFIG.chartboostAppId != null &&
                ADSCONFIG.chartboostAppSignature != null && ADSCONFIG.chartboostProbability > 0) {
            try {
                Chartboost.onPause(activity);
            } catch (Exception ex) {
                CCLog.e(ex.getMessage(), ex);
            }
        }
        final int identity = System.identityHashCode(activity);
        if (superSonicInterstitial != null) {
            IronSource.onPause(activity);
        }
        if (adMobInterstitial != null) {
            adMobInterstitial.pause(activity);
        }
        if (adViewMap.get(identity) != null) {
            try {
                adViewMap.get(identity).pause();
            } catch (Exception ex) {
                CCLog.e(ex.getMessage(), ex);
            }
        }

        if (vunglePub != null) {
            vunglePub.onPause();
        }
    }

    /**
     * Destroys this Activity's Facebook and AdMob banner views and drops their map entries, so the
     * maps keep no views of this Activity and a later call builds new ones. The Facebook
     * interstitial's onDestroy runs on every forwarded destroy, not only for the Activity given to
     * initialise.
     */
    public static void onDestroy(final Activity activity) {
        if (chartBoostInterstitial != null &&
                ADSCONFIG != null &&
                ADSCONFIG.chartboostAppId != null &&
                ADSCONFIG.chartboostAppSignature != null && ADSCONFIG.chartboostProbability > 0) {
            try {
                Chartboost.onDestroy(activity);
            } catch (Exception ex) {
                CCLog.e(ex.getMessage(), ex);
            }
        }
        final int identity = System.identityHashCode(activity);
        if (fbInterstitial != null) {
            fbInterstitial.onDestroy();
        }
        if (adViewFbMap.get(identity) != null) {
            CCLog.i("Facebook banner adview destroyed; " + identity);
            adViewFbMap.get(identity).destroy();
            adViewFbMap.remove(identity);
        }
        if (adMobInterstitial != null) {
            adMobInterstitial.destroy(activity);
        }
        if (adViewMap.get(identity) != null) {
            try {
                adViewMap.get(identity).destroy();
                adViewMap.remove(identity);
            } catch (Exception ex) {
                CCLog.e(ex.getMessage(), ex);
            }
        }

        if (vunglePub != null) {
            vunglePub.clearEventListeners();
        }
    }

    public static void onStart(final Activity activity) {
        if (chartBoostInterstitial != null &&
                ADSCONFIG != null &&
                ADSCONFIG.chartboostAppId != null &&
                ADSCONFIG.chartboostAppSignature != null && ADSCONFIG.chartboostProbability > 0) {
            try {
                // Besides forwarding onStart, asks Chartboost to cache an interstitial for the
                // "Home Screen" location each time a forwarded Activity starts.
                Chartboost.onStart(activity);
                Chartboost.cacheInterstitial("Home Screen");
            } catch (Exception ex) {
                CCLog.e(ex.getMessage(), ex);
            }
        }
    }

    public static void onStop(final Activity activity) {
        if (chartBoostInterstitial != null &&
                ADSCONFIG != null &&
                ADSCONFIG.chartboostAppId != null &&
                ADSCONFIG.chartboostAppSignature != null && ADSCONFIG.chartboostProbability > 0) {
            try {
                Chartboost.onStop(activity);
            } catch (Exception ex) {
                CCLog.e(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Also true after initialise failed part way.
     */
    public static boolean isInitilized() {
        return INITIALISED;
    }

    public static AdsConfig getCurrentConfig() {
        return ADSCONFIG;
    }

    /**
     * Returns null and touches nothing when the container is null; with no offer walls it hides
     * the container and returns null; otherwise the first offer wall prepares the container and is
     * returned.
     */
    public static OfferWall prepareOfferWall(Activity activity, View offerWallContainer) {
        OfferWall offerWall = null;
        if (offerWallContainer != null) {
            CCLog.i("Preparing offerwall...");
            if (!offerwalls.isEmpty()) {
                offerWall = offerwalls.get(0);
                offerWall.prepareOfferWall(activity, offerWallContainer);
            } else {
                CCLog.i("No offerwalls available...");
                offerWallContainer.setVisibility(View.GONE);
            }
        }
        return offerWall;
    }

    /**
     * Merges every native network's current list into a new list in registration order; before
     * initialise an immutable empty list is returned, so callers must not add to it.
     */
    public static List<NativeAdContainer> loadNativeAds() {
        if (isInitilized()) {
            List<NativeAdContainer> nativeAdCMs = new ArrayList<>();
            for (NativeAds nativeAds : nativeAdses) {
                nativeAdCMs.addAll(nativeAds.getNativeAds());
            }
            CCLog.i("nativeAdCM loadNativeAds: " + nativeAdCMs.size());
            return nativeAdCMs;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Null before initialise even when the config holds an id, which sends every banner method
     * down to the house banner.
     */
    public static String getAdmobBannerUnitId() {
        if (isInitilized()) {
            return ADSCONFIG.admobBannerAdUnit;
        } else {
            return null;
        }
    }

    /**
     * Null before initialise, so the Facebook step of every banner chain is skipped until then.
     */
    public static String getFBBannerUnitId() {
        if (isInitilized()) {
            return ADSCONFIG.fbBannerId;
        } else {
            return null;
        }
    }

    /**
     * densityDpi / 160 is the dp scale: on a 320 dpi screen 10 dp becomes 20 px. No rounding is
     * done, unlike the banner sizing.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: 20 px on a 320 dpi screen gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }


    /**
     * Premium users leave at once. Otherwise a full-width dialog asks whether to quit and shows a
     * native ad; any error while building it finishes the Activity.
     */
    public static void showExitDialog(final Activity activity) {
        if (NO_ADS) {
            activity.finish();
        } else {
            try {
                final Dialog dialog = new Dialog(activity);
                dialog.setContentView(R.layout.dialog_on_exit_main);
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);
                final Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OK button starts its rotate animation but then dismisses the dialog
                        // and finishes the Activity right away; the animation listener's dismiss
                        // can only run after that.
                        Animation dialogAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotator);
                        dialogButton.startAnimation(dialogAnim);
                        dialogAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // A dismiss failure is logged and does not stop activity.finish.
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            CCLog.i("Can't close exit dialog: " + ex);
                        }
                        activity.finish();
                    }
                });
                final Button dialogButtonNO = (Button) dialog.findViewById(R.id.dialogButtonNO);
                dialogButtonNO.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The NO button keeps the dialog open until its rotate animation ends,
                        // then only dismisses it.
                        Animation dialogAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.rotator);
                        dialogButtonNO.startAnimation(dialogAnim);
                        dialogAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                });

                LinearLayout template_container = (LinearLayout) dialog.findViewById(R.id.template_container);
                // The ad is requested before show; renderNativeAds posts its rendering to the UI
                // thread, so it may fill the container after the dialog appears.
                AdsWrapper.renderNativeAds(activity, template_container, NativeHeight.HEIGHT_120);
                dialog.show();
            } catch (Exception e) {
                CCLog.e("Failed to show dialog.");
                activity.finish();
            }
        }
    }

    /**
     * Removes the overlay of the latest fade method.
     */
    public static boolean removeBlackFadeView() {
        try {
            // Returns false when no overlay was ever made or it is already detached.
            if (blackFadeView != null && blackFadeView.getParent() != null) {
                // The running animation is cancelled before removal; any exception on this path is
                // logged and false is returned.
                blackFadeView.getAnimation().cancel();
                ViewGroup parent = (ViewGroup) blackFadeView.getParent();
                parent.removeView(blackFadeView);
                parent.invalidate();
                CCLog.i("Black fade view removed");
                return true;
            }
        } catch (Exception e) {
            CCLog.e("Error removing black fade view: " + e.getMessage());
        }
        return false;
    }

    /**
     * Renders a refreshed native ad only into an empty container, so repeated calls do not stack
     * ads; it needs initNativeAdsOnList to have run and ads to be on.
     */
    public static void renderNativeAdRefreshed(final Activity activity, final LinearLayout templateContainer) {
        if (!NO_ADS &&
                nativeAdsRefreshed != null &&
                templateContainer.getChildCount() == 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeAdsRefreshed.render(activity, null, templateContainer, null);
                }
            });
        }
    }

    /**
     * Mutable cursor pair threaded through the network inits: startIndex is the next free key in
     * the start table and endIndex the next free key in the exit table.
     */
    class CurrentIndexes {
        public Integer startIndex = 0;
        public Integer endIndex = 0;
    }

    /**
     * Picks one native ad and shows it in mainLayout, preferring network ads over stored
     * cross-promo ads. showNativeAd calls doInBackground directly, so all of this runs on the
     * caller's thread.
     */
    static class NativeAsync extends AsyncTask<Void, Void, Void> {
        final ViewGroup mainLayout;
        final Activity activity;

        public NativeAsync(Activity activity, ViewGroup mainLayout) {
            this.activity = activity;
            this.mainLayout = mainLayout;
        }

        @Override
        protected void onPreExecute() {
            CCLog.i("On pre Exceute......");
        }

        @Override
        protected Void doInBackground(Void... param) {
            List<NativeAdContainer> nativeAdContainers = AdsWrapper.loadNativeAds();
            // A single ad is taken directly; otherwise one is drawn uniformly from the ads of all
            // native networks combined.
            if (nativeAdContainers.size() > 0) {
                NativeAdContainer nativeAdContainer = null;
                if (nativeAdContainers.size() == 1) {
                    nativeAdContainer = nativeAdContainers.get(0);
                } else {
                    Random r = new Random();
                    int index = r.nextInt(nativeAdContainers.size());
                    nativeAdContainer = nativeAdContainers.get(index);
                }

                // These callbacks only log.
                final NativeAdsListener nativeAdsListener = new NativeAdsListener() {
                    @Override
                    public void onShowAd() {
                        CCLog.i("onShowAd Native AD");
                    }

                    @Override
                    public void onCloseAd() {
                        CCLog.i("onClickAd Close AD");
                    }

                    @Override
                    public void onClickAd() {
                        CCLog.i("onClickAd Native AD");
                    }
                };

                com.tellato.android.ads.nativeads.NativeAds.showNativeAd(activity, nativeAdContainer, mainLayout, nativeAdsListener);

            } else {
                // Without network ads, one stored cross-promo ad is drawn uniformly; with none
                // stored, nothing is shown.
                DownloadAdsTask downloadAdsTask = new DownloadAdsTask(activity, AdLocations.native_ads);
                final List<LinkedAd> linkedAds = downloadAdsTask.loadLocalAds();
                CCLog.i("nativeAdCM Cross AD: " + linkedAds.size());
                if (linkedAds.size() > 0) {
                    LinkedAd linkedAd = null;
                    if (linkedAds.size() == 1) {
                        linkedAd = linkedAds.get(0);
                    } else {
                        Random r = new Random();
                        int index = r.nextInt(linkedAds.size());
                        linkedAd = linkedAds.get(index);
                    }
                    final LinkedAd pickedLinkedAd = linkedAd;
                    final NativeAdsListener nativeAdsListener = new NativeAdsListener() {
                        @Override
                        public void onShowAd() {

                        }

                        @Override
                        public void onCloseAd() {

                        }

                        @Override
                        public void onClickAd() {
                            // A click opens the link with ACTION_VIEW and then starts
                            // ClickAdsTask, the reverse of the order used by the house banner's
                            // click handler.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pickedLinkedAd.getLink()));
                            activity.startActivity(intent);
                            new ClickAdsTask(activity, pickedLinkedAd).execute();
                        }
                    };
                    com.tellato.android.ads.nativeads.NativeAds.showNativeAd(activity, mainLayout, nativeAdsListener);
                }
            }
            return null;
        }
    }

}
