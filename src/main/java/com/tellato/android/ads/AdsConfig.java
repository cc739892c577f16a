package com.tellato.android.ads;

/**
 * The ids and weights AdsWrapper.initialise sets the networks up with. A network is set up only when
 * its ids are given and its probability (its weight in the interstitial table) is above 0; the end
 * probabilities weigh the exit table.
 */
public class AdsConfig {

    public String admobInterstitialAdUnit;
    public String admobNativeAdUnit;
    public String admobAdrewardAdUnit;
    public String admobBannerAdUnit;
    /**
     * 0 keeps AdMob out of the interstitial table even when its ids are set.
     */
    public int adMobProbability;

    public String fbInterstitialId;
    public String fbNativeId;
    public String fbBannerId;
    public int fbProbability;
    /**
     * The exit-table weight is apart from fbProbability, so one table can hold the network without
     * the other.
     */
    public int fbEndProbability;

    public String chartboostAppId;
    public String chartboostAppSignature;
    public int chartboostProbability;

    /**
     * AppLovin has no ids here, so its weights alone decide its set-up.
     */
    public int applovinProbability;
    public int applovinEndProbability;

    public String vungleAppId;
    public String vungleAppPlacementId;
    public int vungleProbability;

    public String adColonyAppId;
    public String adColonyZoneId;
    public String adColonyAdrewardsZoneId;
    public int adColonyProbability;
    public int adColonyEndProbability;

    public String appNextPlacementId;
    public int appNextProbability;

    public String supersonicAppKey;
    public int superSonicProbability;
}
