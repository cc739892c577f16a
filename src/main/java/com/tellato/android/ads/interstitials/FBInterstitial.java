/*
 * Wraps a Facebook ads SDK interstitial, and one native ad, behind the app's show interfaces. The
 * constructors register this object as the interstitial's listener and start loading both ads; the
 * native ad is built on the UI thread. Each show method first calls isAvailable, which asks the
 * SDK and reloads when nothing is loaded. It then swaps in a one-shot listener for that show and
 * calls show. In showWithAction and showEnd, that listener's callbacks hand control back to this
 * object through startActionWithClearListeners before running the caller's action. onResume and
 * onDestroy must be forwarded by the host activity to reload and to release both ads.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;
import com.tellato.android.ads.nativeads.NativeAdContainer;
import com.tellato.android.ads.nativeads.NativeHeight;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.util.Collections;
import java.util.List;

/**
 * Only on activtyies
 * Doesn't support offerwall
 */
public class FBInterstitial implements NativeAds,ShowInterstital, ShowInterstitalEnd, InterstitialAdListener {

	/**
	 * Cached interstitial state: set true by onAdLoaded here or in the per-show listeners, and
	 * cleared when a show starts. isAvailable overwrites it with isAdLoaded, so the SDK's answer
	 * wins there.
	 */
	boolean available = false;
	/**
	 * Set by the native ad's load and error callbacks, and cleared once render has placed the ad
	 * in a layout.
	 */
	boolean availableNative = false;
	private NativeAd nativeAd;
	/**
	 * Used to build a replacement InterstitialAd when showWithAction's show throws; onResume swaps
	 * in the current activity.
	 */
	private Activity activity; 
	private InterstitialAd interstitialAd;
	private String nativeAdId;
	/**
	 * Kept so a replacement ad can be created for the same placement.
	 */
	private String fbInterstitialId;
	
	public FBInterstitial(Activity activity, String nativeAdId, String interstitialId){
		this.activity = activity;
		this.fbInterstitialId = interstitialId;
		this.activity = activity;
		this.interstitialAd = new InterstitialAd(this.activity, interstitialId);
		// The listener is set before loadAd so that the first onAdLoaded already reaches this
		// object and sets available.
		interstitialAd.setAdListener(this);
		refreshAd();
		CCLog.i("FBInterstitial setAdListener this in constructor");
		
		this.nativeAdId = nativeAdId;

		initNativeAds(activity, nativeAdId);
		CCLog.i("FBInterstitial init");
	}
	public FBInterstitial(Activity activity, InterstitialAd interstitialAd, String nativeAdId){
		
		this.activity = activity;
		this.interstitialAd = interstitialAd;
		// The placement id comes from the supplied ad so that showWithAction can rebuild it after
		// a failed show.
		this.fbInterstitialId = interstitialAd.getPlacementId();
		interstitialAd.setAdListener(this);
		CCLog.i("FBInterstitial setAdListener this in constructor");
		this.nativeAdId = nativeAdId;
		
		refreshAd();
		initNativeAds(activity, nativeAdId);
		CCLog.i("FBInterstitial init");
	}

	

	private void initNativeAds(final Activity activity, final String adsConfig){
		// NativeAd is created and loaded inside runOnUiThread, so nativeAd stays null until this
		// runnable has run.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				nativeAd = new NativeAd(activity, adsConfig);
				nativeAd.setAdListener(new AdListener() {
					
					@Override
					public void onError(Ad ad, AdError error) {
						CCLog.i("FBNative native onError"+error.getErrorMessage());
						availableNative = false;
					}
					
					@Override
					public void onAdLoaded(Ad ad) {
						CCLog.i("FBNative native onAdLoaded");
						availableNative = true;
					}
					
					@Override
					public void onAdClicked(Ad ad) {
						CCLog.i("FBNative native onAdClicked");
					}

					@Override
					public void onLoggingImpression(Ad ad) {
						
					}
				});
	
				// Initiate a request to load an ad.
				nativeAd.loadAd();				
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstital#isAvailable()
	 */
	@Override
	public boolean isAvailable() {
		// Asks the SDK instead of trusting the flag. When nothing is loaded, another load starts,
		// so a false answer also acts as a reload request. A null ad gives false without a load.
		if(interstitialAd != null){
			available = interstitialAd.isAdLoaded();
			if(!available){
				refreshAd();
			}
		}
		else{
			available = false;
		}
		CCLog.i("FBInterstitial isAvailable: "+available);
		return available;
		
	}
	
	private void refreshAd(){
		// Load exceptions are logged and swallowed, so constructors, isAvailable and callbacks
		// never throw from here. A failed load just leaves isAdLoaded false.
		try{
			if(interstitialAd != null){
				interstitialAd.loadAd();
			}
		}
		catch (Exception e) {
			CCLog.w("FBInterstitial loadAd failed");
		}
		
	}

	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstital#show(android.app.Activity)
	 */
	@Override
	public boolean show(Activity activity) {
		CCLog.i("FBInterstitial show");
		if(isAvailable()){
			available = false;
			// Only dismissal is acted on: it starts loading the next ad. This listener stays
			// attached afterwards, but isAvailable reads isAdLoaded, so a finished load is still
			// seen.
			interstitialAd.setAdListener(new InterstitialAdListener() {
							
				@Override
				public void onLoggingImpression(Ad ad) {}
				
				@Override
				public void onInterstitialDismissed(Ad ad) {
					refreshAd();
				}
				
				@Override
				public void onInterstitialDisplayed(Ad ad) {}
				
				@Override
				public void onError(Ad ad, AdError error) {}
				
				@Override
				public void onAdLoaded(Ad ad) {}
				
				@Override
				public void onAdClicked(Ad ad) {}
			});
			
			try{
				interstitialAd.show();
			}
			catch (Exception e) {
				return false;
			}
			return true;
		}
		return false;
		
	}

	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstital#showWithAction(android.app.Activity, com.tellato.android.ads.ActionAdListener, com.tellato.android.ads.AdDisplayListener[])
	 */
	@Override
	public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener, final AdDisplayListener ... adDisplayListeners) {
		CCLog.i("FBInterstitial showWithAction");
		if(isAvailable()){
			CCLog.i("FBInterstitial setAdListener in showWithAction");
			// Display listeners are told when the SDK reports the ad on screen. Dismissal and
			// error both run the action through startActionWithClearListeners, which puts this
			// object back as listener first. Only dismissal also reloads.
			interstitialAd.setAdListener(new InterstitialAdListener() {
				
				@Override
				public void onLoggingImpression(Ad ad) {}
				
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					CCLog.i("FBInterstitial onInterstitialDisplayed in showWithAction");
					for(AdDisplayListener adDisplayListener:adDisplayListeners){
						adDisplayListener.adDisplayed();
					}
					available = false;
				}
				
				@Override
				public void onInterstitialDismissed(Ad ad) {
					CCLog.i("FBInterstitial onInterstitialDismissed in showWithAction");
					startActionWithClearListeners(actionAdListener);
					refreshAd();
				}
				
				@Override
				public void onError(Ad ad, AdError error) {
					CCLog.e("FBInterstitial onError in showWithAction: "+error);
					startActionWithClearListeners(actionAdListener);
				}
				
				@Override
				public void onAdLoaded(Ad ad) {
					CCLog.i("FBInterstitial onAdLoaded in showWithAction");
					available = true;
				}
				
				@Override
				public void onAdClicked(Ad ad) {
					CCLog.i("FBInterstitial onAdClicked in showWithAction");
				}
			});
			try{
				interstitialAd.show();
			}
			catch (Exception e) {
				CCLog.e("FBInterstitial show error: "+e.getMessage());
				interstitialAd = new InterstitialAd(this.activity, fbInterstitialId);
				interstitialAd.setAdListener(this);
				refreshAd();
				return false;
			}
			
			return true;
		}
		return false;
	}
	

	
	/**
	 * Reattaches this object before the caller's code runs, so any later SDK events fall back to
	 * the shared handlers instead of this show's listener.
	 */
	private void startActionWithClearListeners(ActionAdListener actionAdListener){
		CCLog.i("FBInterstitial setAdListener this in startActionWithClear");
		interstitialAd.setAdListener(this);
		actionAdListener.startAction();
	}
	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstitalEnd#showEnd(android.app.Activity, com.tellato.android.ads.EndAdListener)
	 */
	@Override
	public boolean showEnd(Activity activity, final EndAdListener clickInterface) {
		CCLog.i("FBInterstitial showEnd");
		if(isAvailable()){
			CCLog.i("FBInterstitial setAdListener in showEnd");
			// A click, a dismissal or an error each run clickInterface once. Running it swaps the
			// listener back to this object, so after a click the later dismissal reaches this
			// object and onClick is not called again. Only the error path reloads.
			interstitialAd.setAdListener(new InterstitialAdListener() {
				
				@Override
				public void onLoggingImpression(Ad ad) {}
				
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					CCLog.i("FBInterstitial onInterstitialDisplayed in showEnd");
					available = false;
				}
				
				@Override
				public void onInterstitialDismissed(Ad ad) {
					CCLog.i("FBInterstitial onInterstitialDismissed in showEnd");
					startActionWithClearListeners(clickInterface);
				}
				
				@Override
				public void onError(Ad ad, AdError error) {
					CCLog.e("FBInterstitial onError in showEnd: "+error);
					startActionWithClearListeners(clickInterface);
					refreshAd();
				}
				
				@Override
				public void onAdLoaded(Ad ad) {
					CCLog.i("FBInterstitial onAdLoaded in showEnd");
					available = true;
				}
				
				@Override
				public void onAdClicked(Ad ad) {
					CCLog.i("FBInterstitial onAdClicked in showEnd");
					startActionWithClearListeners(clickInterface);
				}
			});
			try{
				interstitialAd.show();
			}
			catch (Exception e) {
				Log.d("Error", "error", e);
				return false;
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Same swap-then-call order as the ActionAdListener overload, for the end-of-flow callback.
	 */
	private void startActionWithClearListeners(EndAdListener clickInterface){
		CCLog.i("FBInterstitial setAdListener this in showEndWithClear");
		interstitialAd.setAdListener(this);
		clickInterface.onClick();
	}

	/* (non-Javadoc)
	 * @see com.facebook.ads.InterstitialAdListener#onInterstitialDisplayed(com.facebook.ads.Ad)
	 */
	@Override
	public void onInterstitialDisplayed(Ad ad) {
		CCLog.i("FBInterstitial onInterstitialDismissed");
	}

	/* (non-Javadoc)
	 * @see com.facebook.ads.InterstitialAdListener#onInterstitialDismissed(com.facebook.ads.Ad)
	 */
	@Override
	public void onInterstitialDismissed(Ad ad) {
		CCLog.i("FBInterstitial onInterstitialDismissed");	
	}

	/* (non-Javadoc)
	 * @see com.facebook.ads.AdListener#onError(com.facebook.ads.Ad, com.facebook.ads.AdError)
	 */
	@Override
	public void onError(Ad ad, AdError error) {
		CCLog.e("FBInterstitial onError: "+error.getErrorMessage());
	}

	/* (non-Javadoc)
	 * @see com.facebook.ads.AdListener#onAdLoaded(com.facebook.ads.Ad)
	 */
	@Override
	public void onAdLoaded(Ad ad) {
		// The default listener marks the interstitial ready on each finished load.
		available = true;
		CCLog.i("FBInterstitial onAdLoaded: "+ad.toString());
	}

	/* (non-Javadoc)
	 * @see com.facebook.ads.AdListener#onAdClicked(com.facebook.ads.Ad)
	 */
	@Override
	public void onAdClicked(Ad ad) {
		CCLog.i("FBInterstitial onAdClicked");
	}

	/* (non-Javadoc)
	 * @see com.facebook.ads.AdListener#onLoggingImpression(com.facebook.ads.Ad)
	 */
	@Override
	public void onLoggingImpression(Ad ad) {
		
	}
	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.NativeAds#getNativeAds()
	 */
	@Override
	public List<NativeAdContainer> getNativeAds() {
		CCLog.i("FBNative getNativeAds is available: "+availableNative);
		// Returns an immutable empty list whatever the native state is; only the log reflects
		// availableNative.
		return Collections.emptyList();
	}

	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.NativeAds#render(android.content.Context, android.widget.LinearLayout, com.tellato.android.ads.nativeads.NativeHeight)
	 */
	@Override
	public void render(Context activity, LinearLayout linearLayout, NativeHeight height) {
		CCLog.i("FBNative render");
		// HEIGHT_120 stays for any NativeHeight without a case. For example, HEIGHT_300 maps to
		// NativeAdView.Type.HEIGHT_300.
		NativeAdView.Type type = NativeAdView.Type.HEIGHT_120;
		switch (height) {
		case HEIGHT_100:
			type = NativeAdView.Type.HEIGHT_100;
			break;
		case HEIGHT_120:
			type = NativeAdView.Type.HEIGHT_120;
			break;
		case HEIGHT_300:
			type = NativeAdView.Type.HEIGHT_300;
			break;
		case HEIGHT_400:
			type = NativeAdView.Type.HEIGHT_400;
			break;
		}
		// Renders the single loaded native ad into the layout and marks it used; no new native
		// load is started here.
		linearLayout.addView(NativeAdView.render(activity, nativeAd, type));
		availableNative = false;
	}
	

	public void onDestroy() {
		// Both ads are released when present; neither is reloaded afterwards.
		if(this.interstitialAd != null){
			interstitialAd.destroy();
		}
		if(nativeAd != null){
			nativeAd.destroy();
		}
		
	}

	public void onCreate(Activity activity) {}

	public void onResume(Activity activity) {
		// Replaces the activity used for later rebuilds, then starts an interstitial load.
		this.activity = activity;
		refreshAd();
		CCLog.i("FBInterstitial resume");
	}
	


}
