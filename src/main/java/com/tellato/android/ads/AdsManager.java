/*
 * Loads and shows interstitial, rewarded-video and banner ads through either the Google Mobile Ads
 * SDK or the Facebook ads SDK, and a mediation flag chooses between them. The constructor reads
 * that flag and a JSON ad config from local preferences. It then starts a Firebase Remote Config
 * fetch whose completion writes fresh values back to those preferences, so fetched values are used
 * by a later construction rather than this one. The show methods run on the activity's UI thread
 * and install a listener for that one display. Once the ad closes, that listener reloads the ad
 * and reports to the caller. A premium flag cached in preferences suppresses interstitials and
 * banners, and the host activity is expected to forward onResume, onPause and onDestroy.
 */
package com.tellato.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.tellato.gallery_library.helpers.Preferences;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AdsManager {

    private final String TAG = "AdsManager";

    /**
     * The three test IDs overwrite the AdMob unit IDs in the parsed config, but only when
     * CMTools.isCMTestDevice reports the device as a test device.
     */
    private String admobAdRewardIdTest = "ca-app-pub-3940256099942544/5224354917";
    private String admobInterstitalIdTest = "ca-app-pub-3940256099942544/1033173712";
    private String admobBannerIdTest = "ca-app-pub-3940256099942544/6300978111";

    /**
     * The premium and config values are stored with the preference key as the second argument, and
     * PrefsGlobalAdsKey is passed as the last argument to every Preferences call in this class, so
     * all stored ad values share it.
     */
    private String PrefsPremiumKey = "prefs-premium-key";
    private String PrefsGlobalAdsKey = "prefs-global-ads-key";

    /**
     * Each name serves twice: as the Remote Config key that is read after a fetch, and as the
     * preference key under which that value is cached for the next construction.
     */
    private String RC_mediation = "mediation";
    private String RC_ads = "ads";

    /**
     * The constructor creates only one member of each interstitial and rewarded pair, chosen by
     * mediationEnabled, and the other stays null; the show and availability methods test for null
     * before use.
     */
    private RewardedVideoAd rewardedVideoAd;
    private com.facebook.ads.RewardedVideoAd rewardedVideoAdFB;

    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdFB;

    /**
     * Banner views are created fresh by each loadAdmobBanner call, and the previous pair is
     * destroyed before replacement.
     */
    private AdView adView;
    private com.facebook.ads.AdView adViewFB;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Only showFirstInterstitial assigns this field, and it replaces the handler on every call.
     */
    private Handler handler;
    /**
     * The value is cached from preferences in the constructor and refreshed by onResume and
     * savePremium. Only showInterstitial and loadAdmobBanner consult it.
     */
    private boolean premium;
    /**
     * True selects AdMob and false selects Facebook. It is read once in the constructor and
     * defaults to true when nothing has been stored; the fetch callback persists a new value but
     * never updates this field.
     */
    private boolean mediationEnabled;
    /**
     * Stays null when the stored JSON is missing or fails to parse. In that case no interstitial
     * or rewarded object is created and loadAdmobBanner does nothing.
     */
    private AdsManagerConfig adsManagerConfig;

    public AdsManager(Activity activity) {

        // initRC must come first because loadDataFromRC and getDefaultValueFromRc both use
        // mFirebaseRemoteConfig, which initRC assigns.
        initRC();
        loadDataFromRC(activity);

        this.premium = Preferences.getBoolean(activity, PrefsPremiumKey, false, PrefsGlobalAdsKey);
        this.mediationEnabled = Preferences.getBoolean(activity, RC_mediation, true, PrefsGlobalAdsKey);

        String adsMangerConfigData;
        // When nothing is cached under "ads" yet, the fallback is the Base64-decoded "ads_base64"
        // Remote Config value. That value comes from the R.xml.rc_ads defaults unless a fetched
        // value was activated earlier.
        adsMangerConfigData = Preferences.getString(activity, RC_ads, getDefaultValueFromRc(), PrefsGlobalAdsKey);


        // A parse exception is logged and swallowed, which leaves adsManagerConfig null, so the
        // else branch below runs and no ads are initialised.
        if (adsMangerConfigData != null) {
            CMLog.d(TAG, "AdsMangerConfigData: " + adsMangerConfigData);
            try {
                adsManagerConfig = new Gson().fromJson(adsMangerConfigData, AdsManagerConfig.class);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        CMLog.d(TAG, "Init. Check premium: " + premium);
        if (adsManagerConfig != null) {

            // This check runs before any ad object is created, so every later request from this
            // instance uses the test units and the registered Facebook test devices.
            if (CMTools.isCMTestDevice(activity)) {

                adsManagerConfig.setAdmobAdRewardId(admobAdRewardIdTest);
                adsManagerConfig.setAdmobInterstitialId(admobInterstitalIdTest);
                adsManagerConfig.setAdmobBannerId(admobBannerIdTest);

                AdSettings.addTestDevices(TestDevices.TEST_DEVICES_FB);
                CMLog.d(TAG, "This is test device.");
            }

            CMLog.d(TAG, "Init. AdsManagerConfig: " + adsManagerConfig);

            // The AdMob SDK is initialised with the app ID before the interstitial and rewarded
            // objects are built. Either init returns early on a null unit ID and leaves its field
            // null.
            if (mediationEnabled) {

                MobileAds.initialize(activity, adsManagerConfig.getAdmobAppId());
                initInterstitialAd(activity, adsManagerConfig.getAdmobInterstitialId());
                initAdReward(activity, adsManagerConfig.getAdmobAdRewardId());
            } else {

                initFBInterstitial(activity);
                initRewardedAdFB(activity);
            }
        } else {
            CMLog.d(TAG, "Init error. AdsMangerConfig is null");
        }

        // The cross-promo download starts regardless of premium status or whether the config
        // parsed.
        initCrossPromo(activity);
    }

    /**
     * Developer mode is switched off here, and the defaults from R.xml.rc_ads answer getString and
     * getBoolean until a fetched config is activated.
     */
    private void initRC() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.rc_ads);
    }


    /**
     * Returns null only if initRC has not run; the constructor always calls initRC first. The
     * decoded bytes become a String using the platform default charset.
     */
    private String getDefaultValueFromRc() {

        if (mFirebaseRemoteConfig == null) {
            return null;
        }

        String def = mFirebaseRemoteConfig.getString("ads_base64");

        CMLog.d(TAG, "Getting default value from RC");

        return new String(Base64.decode(def, Base64.DEFAULT));
    }

    private void loadDataFromRC(final Activity activity) {
        long cacheExpiration;
        // Because initRC turns developer mode off, this takes the 600 branch. A fetch may then
        // reuse cached values that are less than 600 seconds (ten minutes) old instead of
        // contacting the server.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        } else {
            cacheExpiration = 600;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Activation happens only on success. On failure the code below still
                        // reads and stores the current values, which are the defaults or an
                        // earlier activation, so preferences are written after every completed
                        // fetch.
                        if (task.isSuccessful()) {
                            CMLog.d(TAG, "Remote config fetched");
                            mFirebaseRemoteConfig.activateFetched();
                        } else {
                            CMLog.d(TAG, "Remote config failed to fetch");
                        }

                        // This local shadows the field: the fetched flag is only persisted and
                        // takes effect at the next construction.
                        boolean mediationEnabled = mFirebaseRemoteConfig.getBoolean(RC_mediation);
                        CMLog.d(TAG, "mediation enabled: " + mediationEnabled);
                        Preferences.putBoolean(activity, RC_mediation, mediationEnabled, PrefsGlobalAdsKey);

                        String ads = mFirebaseRemoteConfig.getString(RC_ads);
                        CMLog.d(TAG, "ads: " + ads);
                        Preferences.putString(activity, RC_ads, ads, PrefsGlobalAdsKey);
                    }
                });
    }

    /**
     * This listener only logs. Loading starts straight away so an ad can be ready, and
     * showInterstitial swaps in a listener that reloads and reports when the ad is dismissed.
     */
    private void initFBInterstitial(final Activity activity) {
        interstitialAdFB = new com.facebook.ads.InterstitialAd(activity, adsManagerConfig.getFbInterstitialId());
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "FB onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                CMLog.d(TAG, "FB onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                CMLog.d(TAG, "FB interstitial onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                CMLog.d(TAG, "FB interstitial onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                CMLog.d(TAG, "FB onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                CMLog.d(TAG, "FB onLoggingImpression");
            }
        });
        interstitialAdFB.loadAd();
    }

    /**
     * Creates the Facebook rewarded object and starts its load. The listener here only logs;
     * showAdRewardPremium replaces it with one that reports the outcome.
     */
    private void initRewardedAdFB(final Activity activity) {
        rewardedVideoAdFB = new com.facebook.ads.RewardedVideoAd(activity, adsManagerConfig.getFbInterstitialId());
        rewardedVideoAdFB.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                CMLog.d(TAG, "FB onRewardedVideoCompleted");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                CMLog.d(TAG, "FB onLoggingImpression");
            }

            @Override
            public void onRewardedVideoClosed() {
                CMLog.d(TAG, "FB onRewardedVideoClosed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                CMLog.d(TAG, "FB adreward onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                CMLog.d(TAG, "FB adreward onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                CMLog.d(TAG, "FB onAdClicked");
            }
        });
        rewardedVideoAdFB.loadAd();
    }

    /**
     * A null ID returns without creating anything, leaving interstitialAd null, so
     * showInterstitial then calls startAction immediately.
     */
    private void initInterstitialAd(final Context context, String adId) {
        if (adId == null) {
            return;
        }

        CMLog.d(TAG, "Init interstitial..");

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                CMLog.d(TAG, "Interstitial ad loaded");
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                CMLog.d(TAG, "Interstitial ad failed to load, error: " + i);
                super.onAdFailedToLoad(i);
            }
        });

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        for (String id : TestDevices.TEST_DEVICES) {
        }
        AdRequest adRequest = requestBuilder.build();

        interstitialAd.loadAd(adRequest);
    }

    /**
     * startAction runs immediately when the user is premium or no ad is loaded, in the catch block
     * when show throws, and otherwise from the dismiss callback. The caller's next step therefore
     * waits until the ad is closed.
     */
    public void showInterstitial(final Activity activity, final ActionAdListener actionAdListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediationEnabled) {
                    if (!isPremium() && interstitialAd != null && interstitialAd.isLoaded()) {
                        // A new listener is installed on each show so that the dismissal drives
                        // this call's actionAdListener; it replaces the logging listener from
                        // initInterstitialAd.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {

                                super.onAdClosed();

                                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                                for (String id : TestDevices.TEST_DEVICES) {
                                }
                                AdRequest adRequest = requestBuilder.build();

                                // The reload is issued before startAction so that a later
                                // showInterstitial can find a loaded ad.
                                interstitialAd.loadAd(adRequest);

                                actionAdListener.startAction();
                            }

                            @Override
                            public void onAdLoaded() {

                                CMLog.d(TAG, "Interstitial Ad loaded");
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                CMLog.d(TAG, "Interstitial Ad failed to load, error: " + i);
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                CMLog.d(TAG, "Interstitial Ad left application");
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdOpened() {
                                CMLog.d(TAG, "Interstitial Ad opened");
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdClicked() {
                                CMLog.d(TAG, "Interstitial Ad clicked");
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdImpression() {
                                CMLog.d(TAG, "Interstitial Ad impression");
                                super.onAdImpression();
                            }
                        });
                        try {
                            CMLog.d(TAG, "Show interstitial. Mediation adapter: " + interstitialAd.getMediationAdapterClassName());
                            interstitialAd.show();
                        } catch (Exception e) {
                            actionAdListener.startAction();
                            Anayltics.logError(activity, "interstitial: " + e.getMessage());
                        }
                    } else {
                        actionAdListener.startAction();
                    }
                } else {
                    // The Facebook branch follows the same pattern: show only when not premium and
                    // isAdLoaded is true, reload on dismissal, then continue the caller's action.
                    if (!isPremium() && interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                        interstitialAdFB.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                CMLog.d(TAG, "FB onInterstitialDisplayed");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                CMLog.d(TAG, "FB onInterstitialDismissed");
                                interstitialAdFB.loadAd();
                                actionAdListener.startAction();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                CMLog.d(TAG, "FB adreward onError: " + adError);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                CMLog.d(TAG, "FB adreward onAdLoaded");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                CMLog.d(TAG, "FB onAdClicked");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                CMLog.d(TAG, "FB onLoggingImpression");
                            }
                        });
                        try {
                            interstitialAdFB.show();
                        } catch (Exception e) {
                            actionAdListener.startAction();
                            CMLog.d(TAG, "FB error showing ad: " + e.getMessage());
                        }
                    } else {
                        actionAdListener.startAction();
                    }
                }
            }
        });
    }

    /**
     * The AdMob rewarded object comes from MobileAds.getRewardedVideoAdInstance. It gets a logging
     * listener and is loaded through loadRewardedVideoAd, which needs rewardedVideoAd to be
     * assigned first.
     */
    private void initAdReward(final Context context, final String adId) {
        if (adId == null) {
            return;
        }

        CMLog.d(TAG, "Init adrewards..");

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                CMLog.d(TAG, "Adreward onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                CMLog.d(TAG, "Adreward onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                CMLog.d(TAG, "Adreward onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                CMLog.d(TAG, "Adreward onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                CMLog.d(TAG, "Adreward onRewarded");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                CMLog.d(TAG, "Adreward onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                CMLog.d(TAG, "Adreward onRewardedVideoAdFailedToLoad: " + i);
            }

            @Override
            public void onRewardedVideoCompleted() {
                CMLog.d(TAG, "Adreward onRewardedVideoCompleted");
            }
        });
        loadRewardedVideoAd(adId);
    }

    /**
     * This method drives only the AdMob rewarded object. When checkAdRewardAvailability returns
     * false, nothing is shown and neither listener callback is invoked, so the caller hears
     * nothing back.
     */
    public void showAdReward(final Activity activity, final ActionAdRewardListener actionAdRewardListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkAdRewardAvailability(activity)) {

                    rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {

                        // Each show gets a new listener, so the flag starts false every time.
                        // Example: the user closes the video before onRewarded fires, so
                        // onRewardedVideoAdClosed sees false and calls startActionFailed.
                        boolean isRewarded = false;

                        @Override
                        public void onRewardedVideoAdLoaded() {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdLoaded");
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdOpened");
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            CMLog.d(TAG, "Adreward onRewardedVideoStarted");
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdClosed");
                            // The next ad is requested before the outcome is reported, so the
                            // listener's action can already find one loading.
                            loadRewardedVideoAd(adsManagerConfig.getAdmobAdRewardId());
                            if(isRewarded) {
                                actionAdRewardListener.startActionSuccess("rewarded", 1);
                            } else {
                                actionAdRewardListener.startActionFailed();
                            }
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            CMLog.d(TAG, "Adreward onRewarded");
                            isRewarded = true;
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdLeftApplication");
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdFailedToLoad: " + i);
                        }

                        @Override
                        public void onRewardedVideoCompleted() {

                        }
                    });
                    try {
                        CMLog.d(TAG, "Show adreward. Mediation adapter: " + rewardedVideoAd.getMediationAdapterClassName());
                        rewardedVideoAd.show();
                    } catch (Exception e) {
                        actionAdRewardListener.startActionFailed();
                        Anayltics.logError(activity, "adreward: " + e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * Same as showAdReward, except that it follows mediationEnabled to pick the AdMob or Facebook
     * rewarded object. The premium flag is not checked on this path.
     */
    public void showAdRewardPremium(final Activity activity, final ActionAdRewardListener actionAdRewardListener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkAdRewardAvailability(activity)) {

                    if (mediationEnabled) {

                        rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {

                            boolean isRewarded = false;

                            @Override
                            public void onRewardedVideoAdLoaded() {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdLoaded");
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdOpened");
                            }

                            @Override
                            public void onRewardedVideoStarted() {
                                CMLog.d(TAG, "Adreward onRewardedVideoStarted");
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdClosed");
                                loadRewardedVideoAd(adsManagerConfig.getAdmobAdRewardId());
                                if(isRewarded) {
                                    actionAdRewardListener.startActionSuccess("rewarded", 1);
                                } else {
                                    actionAdRewardListener.startActionFailed();
                                }
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                CMLog.d(TAG, "Adreward onRewarded");
                                isRewarded = true;
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdLeftApplication");
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdFailedToLoad: " + i);
                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                                CMLog.d(TAG, "Adreward onRewardedVideoCompleted");
                            }
                        });
                        try {
                            CMLog.d(TAG, "Show adreward. Mediation adapter: " + rewardedVideoAd.getMediationAdapterClassName());
                            rewardedVideoAd.show();
                        } catch (Exception e) {
                            actionAdRewardListener.startActionFailed();
                            Anayltics.logError(activity, "adreward: " + e.getMessage());
                        }

                    } else {

                        // On the Facebook path, success depends on onRewardedVideoCompleted having
                        // fired before the close, and success is reported with the label "reward"
                        // rather than "rewarded".
                        rewardedVideoAdFB.setAdListener(new RewardedVideoAdListener() {

                            // A new listener per show resets this flag to false. A video that
                            // closes without completing leads to startActionFailed.
                            boolean completed = false;

                            @Override
                            public void onRewardedVideoCompleted() {
                                CMLog.d(TAG, "FB onRewardedVideoCompleted");
                                completed = true;
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                CMLog.d(TAG, "FB onLoggingImpression");
                            }

                            @Override
                            public void onRewardedVideoClosed() {
                                CMLog.d(TAG, "FB onRewardedVideoClosed");
                                if(completed) {
                                    actionAdRewardListener.startActionSuccess("reward", 1);
                                } else {
                                    actionAdRewardListener.startActionFailed();
                                }
                                // Unlike the AdMob path, the reload here is issued after the
                                // outcome is reported.
                                rewardedVideoAdFB.loadAd();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                CMLog.d(TAG, "FB adreward onError: " + adError);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                CMLog.d(TAG, "FB adreward onAdLoaded");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                CMLog.d(TAG, "FB onAdClicked");
                            }
                        });

                        try {
                            rewardedVideoAdFB.show();
                        } catch (Exception e) {
                            CMLog.d(TAG, "FB adreward error showing ad: " + e.getMessage());
                            actionAdRewardListener.startActionFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * A null unit ID is ignored. Callers reach this method only after initAdReward has assigned
     * rewardedVideoAd.
     */
    private void loadRewardedVideoAd(String adId) {

        if (adId == null) {
            return;
        }

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        for (String id : TestDevices.TEST_DEVICES) {
        }
        AdRequest adRequest = requestBuilder.build();

        rewardedVideoAd.loadAd(adId, adRequest);
    }

    /**
     * isLoaded is read on the UI thread through a FutureTask while the calling thread blocks in
     * get(). When the caller is already on the UI thread, as in the show methods,
     * Activity.runOnUiThread runs the task at once, so get() returns without waiting.
     */
    public boolean checkAdRewardAvailability(final Activity activity) {

        if (mediationEnabled) {
            if (rewardedVideoAd == null) {
                CMLog.d(TAG, "Adreward available: false");
                return false;
            }

            FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The null check is repeated because the task runs later on the UI thread and
                    // reads the field again then.
                    boolean result = rewardedVideoAd != null && rewardedVideoAd.isLoaded();
                    CMLog.d(TAG, "Adreward available: " + result);

                    return result;
                }
            });
            activity.runOnUiThread(futureTask);
            try {
                // An interruption or an exception thrown inside call() is caught below and turned
                // into false, so callers receive a plain boolean.
                boolean out = futureTask.get();
                CMLog.d(TAG, "Adreward available: " + out);
                return out;
            } catch (InterruptedException e) {
                e.printStackTrace();
                CMLog.d(TAG, "Adreward available: false");
                return false;
            } catch (ExecutionException e) {
                e.printStackTrace();
                CMLog.d(TAG, "Adreward available: false");
                return false;
            }

        } else {
            if (rewardedVideoAdFB == null) {
                CMLog.d(TAG, "Adreward available: false");
                return false;
            }

            // The Facebook branch mirrors the AdMob one, using isAdLoaded on rewardedVideoAdFB.
            FutureTask<Boolean> futureTask = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    boolean result = rewardedVideoAdFB != null && rewardedVideoAdFB.isAdLoaded();
                    CMLog.d(TAG, "Adreward available: " + result);

                    return result;
                }
            });
            activity.runOnUiThread(futureTask);
            try {
                boolean out = futureTask.get();
                CMLog.d(TAG, "Adreward available: " + out);
                return out;
            } catch (InterruptedException e) {
                e.printStackTrace();
                CMLog.d(TAG, "Adreward available: false");
                return false;
            } catch (ExecutionException e) {
                e.printStackTrace();
                CMLog.d(TAG, "Adreward available: false");
                return false;
            }
        }
    }

    /**
     * Serves both SDKs, depending on mediationEnabled. Premium and a non-null config are checked
     * on the calling thread before the work is posted. On a premium device or with no config,
     * nothing is posted and the layout keeps whatever it already holds.
     */
    public void loadAdmobBanner(final Activity context, final RelativeLayout relativeLayout, final AdListener adListener) {
        if (!isPremium() && adsManagerConfig != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears any previous banner so repeated calls do not stack views; the old
                    // banner views are destroyed first.
                    if (adView != null) {
                        adView.destroy();
                    }
                    if (adViewFB != null) {
                        adViewFB.destroy();
                    }
                    relativeLayout.removeAllViews();

                    // The AdMob view gets the caller's listener directly, is loaded, and is then
                    // added to the layout.
                    if (mediationEnabled) {
                        adView = new AdView(context);
                        adView.setAdSize(AdSize.BANNER);
                        adView.setAdUnitId(adsManagerConfig.getAdmobBannerId());

                        adView.setAdListener(adListener);

                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        for (String id : TestDevices.TEST_DEVICES) {
                        }
                        AdRequest adRequest = requestBuilder.build();
                        adView.loadAd(adRequest);

                        relativeLayout.addView(adView);
                    } else {
                        // The Facebook banner translates its events into the caller's AdMob
                        // AdListener. Errors are forwarded as their error code to onAdFailedToLoad
                        // and loads to onAdLoaded; clicks and impressions are not forwarded.
                        adViewFB = new com.facebook.ads.AdView(context, adsManagerConfig.getFbBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        adViewFB.setAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                CMLog.d(TAG, "FB banner load error: " + adError.getErrorCode() + ": " + adError.getErrorMessage());
                                adListener.onAdFailedToLoad(adError.getErrorCode());
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                CMLog.d(TAG, "FB banner loaded");
                                adListener.onAdLoaded();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });

                        // The Facebook view is added to the layout before loadAd is called, the
                        // reverse of the AdMob order above.
                        relativeLayout.addView(adViewFB);
                        adViewFB.loadAd();
                    }


                }
            });
        }
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Writes the flag to preferences and then updates the cache. Later showInterstitial and
     * loadAdmobBanner calls see the new value, but a banner already displayed stays until the next
     * load.
     */
    public void savePremium(Context context, boolean pr) {
        Preferences.putBoolean(context, PrefsPremiumKey, pr, PrefsGlobalAdsKey);
        premium = pr;
    }

    /**
     * Re-reads premium from preferences so that a value saved through another AdsManager instance
     * is picked up, then resumes the AdMob rewarded object and banner.
     */
    public void onResume(Activity activity) {
        premium = Preferences.getBoolean(activity, PrefsPremiumKey, false, PrefsGlobalAdsKey);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Pauses the AdMob rewarded object and banner, matching what onResume resumes.
     */
    public void onPause(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity);
        }
        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Releases the ad objects that exist; each is null-checked because only the SDK chosen at
     * construction created its objects.
     */
    public void onDestroy(final Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(activity);
        }
        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (adViewFB != null) {
            adViewFB.destroy();
        }
    }

    /**
     * Builds a DownloadAdsTask for AdLocations.launcher with click and view listeners that do
     * nothing, then executes it.
     */
    private void initCrossPromo(final Context context) {

        DownloadAdsTask downloadAdsTask = new DownloadAdsTask(
                context,
                AdLocations.launcher);
        downloadAdsTask.setOnCrossClickListener(new OnCrossClickListener() {
            @Override
            public void onItemClick(LinkedAd adData) {
            }
        });
        downloadAdsTask.setOnCrossViewListener(new OnCrossViewListener() {
            @Override
            public void onItemView(final LinkedAd adApp) {
            }
        });
        downloadAdsTask.execute();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. After delay milliseconds it calls showInterstitial, which posts again to the UI
     * thread.
     */
    private void showFirstInterstitial(final Activity activity, final ActionAdListener actionAdListener, long delay) {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                showInterstitial(activity, actionAdListener);
            }
        }, delay);
    }
}
