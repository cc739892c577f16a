/*
 * Drives IronSource interstitial, offerwall and rewarded-video ads through the app's show
 * interfaces. Three flags track what is ready, and each is written by the matching SDK callback.
 * isAvailable reports true if any is ready and requests an interstitial when none is loaded. show
 * and showEnd use only the interstitial; showWithAction falls back to offerwall, then video. The
 * caller's action or end listener is stored in a field and fired once by fireTheAction when the
 * shown ad closes or fails to show.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class SuperSonicInterstitial implements ShowInterstital, ShowInterstitalEnd, InterstitialListener, OfferwallListener, RewardedVideoListener{
	
	/**
	 * Interstitial, rewarded-video and offerwall readiness, written only by SDK callbacks and
	 * cleared here when an ad is shown.
	 */
	boolean available = false;
	boolean availableVideo = false;
	boolean availableOfferwall = false;
	String userId;
	String supersonicAppKey;
	/**
	 * Pending callbacks for the ad being shown. fireTheAction clears the action and end listeners
	 * after running them; showWithAction resets the display listener at its start.
	 */
	ActionAdListener actionAdListener = null;
	EndAdListener clickInterface = null;
	AdDisplayListener adDisplayListener = null;
	Activity activity = null;
	
	
	/**
	 * Only stores values; no SDK call is made here.
	 */
	public SuperSonicInterstitial(Activity activity, String userId, String supersonicAppKey){
		this.userId = userId;
		this.supersonicAppKey = supersonicAppKey;
		this.activity = activity;
		CCLog.i("SuperSonicInterstitial init interstitial");
	}
	
	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstital#isAvailable()
	 */
	@Override
	public boolean isAvailable() {
		CCLog.i("SuperSonicInterstitial is available: "+this.available);
		CCLog.i("SuperSonicInterstitial is availableOfferwall: "+this.availableOfferwall);
		CCLog.i("SuperSonicInterstitial is availableVideo: "+this.availableVideo);
		// A missing interstitial triggers a load even when offerwall or video is ready. The result
		// is the OR of all three flags.
		if(!available){
			IronSource.loadInterstitial();
		}
		return available || availableOfferwall || availableVideo;
		
	}

	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstital#show(android.app.Activity)
	 */
	@Override
	public boolean show(Activity activity) {
		// Needs the interstitial itself: with only offerwall or video ready, this returns false.
		// The pending action is cleared so an earlier one does not fire on this close; a pending
		// clickInterface is kept.
		if(isAvailable() && available){
			actionAdListener = null;
			IronSource.showInterstitial();
			this.available = false;
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstitalEnd#showEnd(android.app.Activity, com.tellato.android.ads.EndAdListener)
	 */
	@Override
	public boolean showEnd(Activity activity, EndAdListener clickInterface) {
		CCLog.i("SuperSonicInterstitial showEnd");
		if(isAvailable()){
			// Offerwall and video are not used here, so readiness of those alone gives false.
			if(available){
				this.clickInterface = clickInterface;
				CCLog.i("SuperSonicInterstitial showEnd interstitial");
				IronSource.showInterstitial();
				this.available = false;
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.tellato.android.ads.interstitials.ShowInterstital#showWithAction(android.app.Activity, com.tellato.android.ads.ActionAdListener, com.tellato.android.ads.AdDisplayListener[])
	 */
	@Override
	public boolean showWithAction(final Activity activity, final ActionAdListener actionAdListener, final AdDisplayListener ... adDisplayListeners) {
		CCLog.i("SuperSonicInterstitial showWithAction");
		// The loop below keeps only the last listener; with listeners A and B, only B is notified.
		adDisplayListener = null;
		if(isAvailable()){
			// The choice runs on the UI thread, so true is returned before any ad is picked or
			// shown.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					for(AdDisplayListener adDisplayListener:adDisplayListeners){
						SuperSonicInterstitial.this.adDisplayListener = adDisplayListener;
					}
					SuperSonicInterstitial.this.actionAdListener = actionAdListener;
					// Priority is interstitial, then offerwall, then rewarded video; at most one
					// is shown, and its flag is cleared.
					if(available){
						CCLog.i("SuperSonicInterstitial showWithAction interstitial");
						IronSource.showInterstitial();
						available = false;
					}
					else if(availableOfferwall){
						CCLog.i("SuperSonicInterstitial showWithAction offerwall");
						IronSource.showOfferwall();
						availableOfferwall = false;
					}
					else if(availableVideo){
						CCLog.i("SuperSonicInterstitial showWithAction video");
						IronSource.showRewardedVideo();
						availableVideo = false;
					}
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * Each pending callback runs at most once, since it is nulled right after. If both are set,
	 * the action runs before the click callback.
	 */
	private void fireTheAction(){
		if(actionAdListener != null){
			actionAdListener.startAction();
			actionAdListener = null;
		}
		
		if(clickInterface != null){
			clickInterface.onClick();
			clickInterface = null;
		}
	}

	@Override
	public void onGetOfferwallCreditsFailed(IronSourceError error) {
		
	}

	@Override
	public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
		
		return false;
	}

	@Override
	public void onRewardedVideoAdOpened() {
		CCLog.i("SuperSonicInterstitial onRewardedVideoAdOpened");
	}

	@Override
	public void onRewardedVideoAdClosed() {
		CCLog.i("SuperSonicInterstitial onRewardedVideoAdClosed");
		fireTheAction();
	}

	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available) {
		// The parameter named available shadows the interstitial flag; only availableVideo is
		// written.
		this.availableVideo = available;
	}

	public void onRewardedVideoAdStarted() {
		CCLog.i("SuperSonicInterstitial onRewardedVideoAdStarted");
	}

	public void onRewardedVideoAdEnded() {
		CCLog.i("SuperSonicInterstitial onRewardedVideoAdEnded");
	}

	@Override
	public void onRewardedVideoAdRewarded(Placement placement) {
		CCLog.i("SuperSonicInterstitial onRewardedVideoAdRewarded: "+placement);
	}

	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError error) {
		CCLog.i("SuperSonicInterstitial onRewardedVideoAdShowFailed: "+error);
		fireTheAction();
	}

	@Override
	public void onRewardedVideoAdClicked(Placement placement) {
		CCLog.i("SuperSonicInterstitial onRewardedVideoAdClicked: "+placement);
	}

	@Override
	public void onOfferwallAvailable(boolean available) {
		// As above, the parameter shadows the interstitial flag; only availableOfferwall changes.
		this.availableOfferwall = available;
	}

	@Override
	public void onOfferwallOpened() {
		// Display is reported for the offerwall and the interstitial; rewarded video opening
		// notifies no display listener.
		if(adDisplayListener != null){
			adDisplayListener.adDisplayed();
		}
	}

	@Override
	public void onOfferwallShowFailed(IronSourceError error) {
		CCLog.i("SuperSonicInterstitial onOfferwallShowFailed: "+error);
		fireTheAction();
	}

	@Override
	public void onOfferwallClosed() {
		fireTheAction();
	}

	@Override
	public void onInterstitialAdReady() {
		available = true;
		CCLog.i("SuperSonicInterstitial onInterstitialAdReady: "+true);
	}

	@Override
	public void onInterstitialAdLoadFailed(IronSourceError error) {
		available = false;
		CCLog.i("SuperSonicInterstitial onInterstitialAdLoadFailed: "+error);
	}

	@Override
	public void onInterstitialAdOpened() {
		// The next interstitial starts loading as soon as one opens, before it closes.
		IronSource.loadInterstitial();
	}

	@Override
	public void onInterstitialAdClosed() {
		// The caller's flow resumes first, then another interstitial load is requested.
		fireTheAction();
		IronSource.loadInterstitial();
	}

	@Override
	public void onInterstitialAdShowSucceeded() {
		if(adDisplayListener != null){
			adDisplayListener.adDisplayed();
		}
	}

	@Override
	public void onInterstitialAdShowFailed(IronSourceError error) {
		CCLog.i("SuperSonicInterstitial onInterstitialAdShowFailed: "+error);
		// A failed show still runs the pending callback, so the caller's flow continues without an
		// ad.
		fireTheAction();
	}

	@Override
	public void onInterstitialAdClicked() {
		
	}

}
