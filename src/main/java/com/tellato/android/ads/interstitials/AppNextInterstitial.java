/*
 * Wraps the AppNext SDK for two kinds of ads: a full-screen interstitial and a list of native ads.
 * The constructor starts both loads. The SDK later calls adLoaded, which sets the available flag,
 * and the native listener stores the returned list in nativeAds. The show methods check available,
 * attach close, click, error or open callbacks for that showing and call showAd;
 * startActionWithClearListeners detaches those callbacks, runs the caller's action and starts the
 * next load. getNativeAds and render read nativeAds, which stays null until a non-empty list
 * arrives.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;
import com.tellato.android.ads.nativeads.NativeAdContainer;
import com.tellato.android.ads.nativeads.NativeHeight;
import com.tellato.android.cm_libs.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppNextInterstitial implements OnAdLoaded, NativeAds, ShowAdReward, ShowInterstital, ShowInterstitalEnd {
    /**
     * Set by adLoaded and cleared only by showEnd; show and showWithAction leave it true after
     * showing, so a later call can show again before a new load finishes.
     */
    boolean available = false;
    /**
     * No method in this class sets it to true, so isAvailableAdrewards returns false here.
     */
    boolean availableAdrewards = false;
    private String appNextPlacementId;
    /**
     * Holds the last non-empty batch of native ads; a later empty or null batch keeps the previous
     * list.
     */
    private ArrayList<AppnextAd> nativeAds;
    private AppnextAPI appnextAPI;

    Interstitial interstitialAd = null;

    public AppNextInterstitial(Context context, String appNextPlacementId) {
        this.appNextPlacementId = appNextPlacementId;
        CCLog.i("AppNextInterstitial: " + appNextPlacementId);
        InterstitialConfig config = new InterstitialConfig();
        config.setBackButtonCanClose(false);
        config.setAutoPlay(true);
        config.setMute(false);
        config.setCreativeType("managed");
        config.setBackButtonCanClose(true);
        CCLog.i("AppNextInterstitial config: " + config.toString());
        interstitialAd = new Interstitial(context, appNextPlacementId, config);
        CCLog.i("AppNextInterstitial created");
        // The callback is registered before loadAd so the load result reaches adLoaded.
        interstitialAd.setOnAdLoadedCallback(this);
        CCLog.i("AppNextInterstitial callback");
        interstitialAd.loadAd();
        CCLog.i("AppNextInterstitial loaded");

        CCLog.i("AppNextInterstitial init");
        // A second SDK client with the same placement id fetches native ads on its own, apart from
        // the interstitial.
        appnextAPI = new AppnextAPI(context, appNextPlacementId);
        appnextAPI.setAdListener(new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> appnextAds) {
                // An empty or null result is ignored, so render and getNativeAds keep using
                // whatever list was stored before.
                if (appnextAds != null && appnextAds.size() > 0) {
                    AppNextInterstitial.this.nativeAds = appnextAds;
                    CCLog.i("AppNext natives loaded: " + nativeAds.size());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        AppnextAdRequest adRequest = new AppnextAdRequest();
        appnextAPI.loadAds(adRequest);
    }

    public boolean isAvailable() {
        CCLog.i("AppNextInterstitial available:" + available);
        return available;
    }

    /**
     * The activity is not used; the result is the field as it stands.
     */
    public boolean isAvailableAdrewards(Activity activity) {
        return availableAdrewards;
    }

    @Override
    public void adLoaded(String s) {
        available = true;
        CCLog.i("AppNextInterstitial adLoaded:" + available);
        if (s != null) {
            CCLog.i("AppNextInterstitial adLoaded:" + s);
        }
    }

    /**
     * Returns whether an ad was ready to show.
     */
    public boolean show(Activity activity) {
        CCLog.i("AppNextInterstitial show interstitial");
        // Callbacks are not changed here, so any the SDK still holds from an earlier
        // showWithAction or showEnd apply to this showing.
        if (available) {
            interstitialAd.showAd();
        }
        return available;
    }

    /**
     * available is cleared before showing so a second call returns false until the next adLoaded.
     * The first of close, click and error calls clickInterface.onClick and clears the three
     * callbacks, so it fires once per showing, even for a click then a close.
     */
    public boolean showEnd(Activity activity, final EndAdListener clickInterface) {
        CCLog.i("AppNextInterstitial showEnd: " + available);
        if (available) {
            available = false;
            // Adapts the EndAdListener to the ActionAdListener that startActionWithClearListeners
            // takes.
            final ActionAdListener endAction = new ActionAdListener() {
                @Override
                public void startAction() {
                    clickInterface.onClick();
                }
            };
            interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    startActionWithClearListeners(endAction);
                }
            });
            interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {
                    startActionWithClearListeners(endAction);
                }
            });
            interstitialAd.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String s) {
                    startActionWithClearListeners(endAction);
                }
            });
            interstitialAd.showAd();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the interstitial and runs actionAdListener when it closes or fails to show; a click
     * only logs, so the action waits for the close.
     */
    public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener, final AdDisplayListener... adDisplayListeners) {
        CCLog.i("AppNextInterstitial showWithAction: " + available);
        if (available) {
            interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
                @Override
                public void onAdClosed() {
                    CCLog.i("AppNextInterstitial onAdClosed");
                    startActionWithClearListeners(actionAdListener);
                }
            });
            interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
                @Override
                public void adClicked() {
                    CCLog.i("AppNextInterstitial adClicked");
                }
            });
            interstitialAd.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String s) {
                    CCLog.i("AppNextInterstitial adError");
                    startActionWithClearListeners(actionAdListener);
                }
            });
            // Each AdDisplayListener passed in is told once per open; with none passed the loop
            // does nothing.
            interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
                @Override
                public void adOpened() {
                    CCLog.i("AppNextInterstitial OnAdOpened");
                    for (AdDisplayListener adDisplayListener : adDisplayListeners) {
                        adDisplayListener.adDisplayed();
                    }
                }
            });
            interstitialAd.showAd();
            return true;
        } else {
            // The action is not started on this path; the caller learns from false that nothing
            // was shown, and a new load begins so a later call may succeed.
            interstitialAd.loadAd();
            return false;
        }
    }

    /**
     * Callbacks are detached before the action runs, so a close that follows a click or error
     * cannot start it a second time. loadAd then fetches the next ad, and adLoaded sets available
     * again when it arrives.
     */
    private void startActionWithClearListeners(ActionAdListener actionAdListener) {
        interstitialAd.setOnAdErrorCallback(null);
        interstitialAd.setOnAdClosedCallback(null);
        interstitialAd.setOnAdClickedCallback(null);
        actionAdListener.startAction();
        interstitialAd.loadAd();
    }

    /**
     * Rewarded ads are not offered through this network: it logs, returns false and never calls
     * the listener.
     */
    public boolean showAdRewardWithAction(Activity activity, final ActionAdRewardListener actionAdRewardListener) {
        CCLog.i("AppNextInterstitial showAdRewardWithAction: " + availableAdrewards);
        return false;
    }

    @Override
    public List<NativeAdContainer> getNativeAds() {
        final List<NativeAdContainer> nativeAdContainers = new ArrayList<>();
        if (nativeAds != null)
            for (final AppnextAd nativeAd : nativeAds) {
                nativeAdContainers.add(new NativeAdContainer(nativeAd));
            }
        CCLog.i("AppNext natives count: " + nativeAdContainers.size());
        return nativeAdContainers;
    }

    @Override
    public void render(Context context, LinearLayout linearLayout, NativeHeight height) {

        // Nothing is added to linearLayout until at least one native ad has loaded.
        if (nativeAds != null && nativeAds.size() > 0) {
            CCLog.i("AppNextInterstitial render native ads");

            // HEIGHT_120 and any other height show every stored ad through createView; only
            // HEIGHT_300 shows a single wide image.
            switch (height) {
                case HEIGHT_120:
                    createView(context, linearLayout, R.layout.natvie_ad_render, R.layout.native_ad_part_appnext);
                    break;
                case HEIGHT_300:
                    if (nativeAds != null && nativeAds.size() > 0) {
                        final Random random = new Random();
                        // nextInt(size) gives an index from 0 to size-1, so with 3 ads it picks 0,
                        // 1 or 2, and each render may show a different ad.
                        int pos = random.nextInt(nativeAds.size());
                        final AppnextAd appnextAd = nativeAds.get(pos);
                        ImageView image = new ImageView(context);
                        image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        Picasso.with(context).load(appnextAd.getImageURLWide()).into(image);
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appnextAPI.adClicked(appnextAd);
                                CCLog.i("AppNextClick: " + appnextAd.getAdTitle());
                            }
                        });
                        linearLayout.setGravity(Gravity.CENTER);
                        linearLayout.addView(image);
                        // The impression is reported as soon as the view is added; Picasso fills
                        // the image asynchronously, possibly later.
                        appnextAPI.adImpression(appnextAd);
                    }
                    break;
                default:
                    createView(context, linearLayout, R.layout.natvie_ad_render, R.layout.native_ad_part_appnext);
            }

        }
    }

    /**
     * Inflates renderLayout into linearLayout, then adds one partLayout row per stored ad to its
     * layoutAds child, reporting an impression for each ad as its row is built.
     */
    private void createView(Context context, LinearLayout linearLayout, int renderLayout, int partLayout) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing linearLayout as root attaches the inflated layout and returns linearLayout
        // itself, so the findViewById below searches the whole container.
        View renderedView = inflater.inflate(renderLayout, linearLayout);
        LinearLayout layoutAds = (LinearLayout) renderedView.findViewById(R.id.layoutAds);
        for (final AppnextAd appnextAd : nativeAds) {
            appnextAPI.adImpression(appnextAd);
            // attachToRoot is false so the row gets layout params from layoutAds but is only added
            // by the explicit addView below.
            final View nativeView = inflater.inflate(partLayout,
                    layoutAds, false);
            nativeView.setX(0);
            ImageView imageView = (ImageView) nativeView.findViewById(R.id.imgNativeAd);
            Picasso.with(context).load(appnextAd.getImageURL()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appnextAPI.adClicked(appnextAd);
                    CCLog.i("AppNextClick: " + appnextAd.getAdTitle());
                }
            });
            TextView txtTitle = (TextView) nativeView.findViewById(R.id.txtNativeAdTitle);
            txtTitle.setText(appnextAd.getAdTitle());
            layoutAds.addView(nativeView);
        }
    }
}
