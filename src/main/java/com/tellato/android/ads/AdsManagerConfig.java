/*
 * Holds the Facebook and AdMob ad identifiers, read from JSON using the keys named in the
 * SerializedName annotations. Gson fills the private fields straight from those keys, so the
 * setters only matter for code that builds or changes a config by hand. Any key missing from the
 * JSON leaves its field null.
 */
package com.tellato.android.ads;

import com.google.gson.annotations.SerializedName;

public class AdsManagerConfig
{

    /**
     * Each annotation names the JSON key this field is read from and written to. Renaming the Java
     * field keeps the mapping, but changing the annotation string stops existing configs from
     * filling the field.
     */
    @SerializedName("cc-ads-pnative-fb")
    private String fbNativAdId;

    @SerializedName("cc-ads-pbanner-fb")
    private String fbBannerId;

    @SerializedName("cc-ads-uid-admob-native")
    private String admobNativeID;

    @SerializedName("cc-ads-plid-fb")
    private String fbInterstitialId;

    @SerializedName("cc-ads-uid-admob")
    private String admobInterstitialId;

    @SerializedName("cc-ads-uid-admob-adreward")
    private String admobAdRewardId;

    @SerializedName("cc-ads-uid-admob-banner")
    private String admobBannerId;

    @SerializedName("cc-admob-appid")
    private String admobAppId;


    /**
     * The setters and getters do no checking, so a null or empty id is stored and returned exactly
     * as given.
     */
    public void setFbNativAdId(String fbNativAdId)
    {
        this.fbNativAdId = fbNativAdId;
    }

    public String getFbNativAdId()
    {
        return fbNativAdId;
    }

    public void setFbBannerId(String fbBannerId)
    {
        this.fbBannerId = fbBannerId;
    }

    public String getFbBannerId()
    {
        return fbBannerId;
    }

    public void setAdmobNativeID(String admobNativeID)
    {
        this.admobNativeID = admobNativeID;
    }

    public String getAdmobNativeID()
    {
        return admobNativeID;
    }

    public void setFbInterstitialId(String fbInterstitialId)
    {
        this.fbInterstitialId = fbInterstitialId;
    }

    public String getFbInterstitialId()
    {
        return fbInterstitialId;
    }

    public void setAdmobInterstitialId(String admobInterstitialId)
    {
        this.admobInterstitialId = admobInterstitialId;
    }

    public String getAdmobInterstitialId()
    {
        return admobInterstitialId;
    }

    public void setAdmobAdRewardId(String admobAdRewardId)
    {
        this.admobAdRewardId = admobAdRewardId;
    }

    public String getAdmobAdRewardId()
    {
        return admobAdRewardId;
    }

    public void setAdmobBannerId(String admobBannerId)
    {
        this.admobBannerId = admobBannerId;
    }

    public String getAdmobBannerId()
    {
        return admobBannerId;
    }

    public void setAdmobAppId(String admobAppId)
    {
        this.admobAppId = admobAppId;
    }

    public String getAdmobAppId()
    {
        return admobAppId;
    }

    /**
     * Prints each value under its JSON key rather than its field name, so a logged config can be
     * compared directly with the source JSON. A missing value shows as 'null' inside the quotes.
     */
    @Override
    public String toString()
    {
        return
                "AdsManagerConfig{" +
                        "cc-ads-pnative-fb = '" + fbNativAdId + '\'' +
                        ",cc-ads-pbanner-fb = '" + fbBannerId + '\'' +
                        ",cc-ads-uid-admob-native = '" + admobNativeID + '\'' +
                        ",cc-ads-plid-fb = '" + fbInterstitialId + '\'' +
                        ",cc-ads-uid-admob = '" + admobInterstitialId + '\'' +
                        ",cc-ads-uid-admob-adreward = '" + admobAdRewardId + '\'' +
                        ",cc-ads-uid-admob-banner = '" + admobBannerId + '\'' +
                        ",cc-admob-appid = '" + admobAppId + '\'' +
                        "}";
    }
}
