/*
 * Checks whether one Vungle placement can play and plays it, either bare or with callbacks to the
 * caller's listeners. The constructor enables sound and the immediate back button on the config
 * returned by getGlobalAdConfig. show and showWithAction pass that config to playAd, while the
 * rewarded path builds its own config with cancel-dialog texts. Each callback path installs a
 * single event listener through clearAndSetEventListeners, and that listener clears all listeners
 * again once the ad ends or fails to play. In the callback paths the caller always hears an
 * outcome, even when no ad was available.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.ActionAdRewardListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

public class VungleInterstitial implements ShowAdReward {
	final VunglePub	vunglePub;
	final AdConfig	globalAdConfig;
	final String	placementId;

	public VungleInterstitial(final VunglePub vunglePub2, final String placementId) {
		super();
		this.vunglePub = vunglePub2;
		// The settings made below apply to the config object returned here, which later plain and
		// showWithAction plays pass to playAd.
		this.globalAdConfig = this.vunglePub.getGlobalAdConfig();
		this.globalAdConfig.setSoundEnabled(true);
		this.globalAdConfig.setBackButtonImmediatelyEnabled(true);

		this.placementId = placementId;
	}

	/**
	 * The activity is ignored; availability is the same check that isAvailable makes.
	 */
	@Override
	public boolean isAvailableAdrewards(final Activity context) {
		return this.isAvailable();
	}

	@Override
	public boolean isAvailable() {
		final boolean isAdPlayable = this.vunglePub.isAdPlayable(this.placementId);
		CCLog.i("VungleInterstitial isAvailable: " + isAdPlayable);
		return isAdPlayable;
	}

	@Override
	public boolean show(final Activity context) {
		// Clears any listener left by an earlier callback path, so its callbacks cannot fire for
		// this plain play. Availability is not checked and the method always returns true.
		this.vunglePub.clearEventListeners();
		this.vunglePub.playAd(this.placementId, this.globalAdConfig);
		return true;
	}

	@Override
	public boolean showAdRewardWithAction(final Activity context, final ActionAdRewardListener actionAdRewardListener) {

		if (this.isAvailable()) {
			this.vunglePub.clearAndSetEventListeners(new VungleAdEventListener() {
				@Override
				public void onAdEnd(final String placementId, final boolean wasSuccessfulView, final boolean wasCallToActionClicked) {
					// Only a completed view earns the reward, reported as amount 1 tagged
					// "vungle"; a skipped view reports failure.
					if (wasSuccessfulView) {
						actionAdRewardListener.startActionSuccess("vungle", 1);
					} else {
						actionAdRewardListener.startActionFailed();
					}
					VungleInterstitial.this.vunglePub.clearEventListeners();
				}

				@Override
				public void onAdAvailabilityUpdate(final String arg0, final boolean arg1) {
				}

				@Override
				public void onAdStart(final String arg0) {
				}

				@Override
				public void onUnableToPlayAd(final String arg0, final String arg1) {
					// A play that cannot start counts as a failed reward, and the listener removes
					// itself as on a normal end.
					actionAdRewardListener.startActionFailed();
					VungleInterstitial.this.vunglePub.clearEventListeners();

				}
			});
			// A fresh config, separate from the field, that carries the texts of the dialog shown
			// when a rewarded video is closed early.
			final AdConfig globalAdConfig = new AdConfig();
			globalAdConfig.setIncentivizedCancelDialogTitle("Careful!");
			globalAdConfig.setIncentivizedCancelDialogBodyText("If the video isn't completed you won't get your reward! Are you sure you want to close early?");
			globalAdConfig.setIncentivizedCancelDialogCloseButtonText("Close");
			globalAdConfig.setIncentivizedCancelDialogKeepWatchingButtonText("Keep Watching");
			this.vunglePub.playAd(this.placementId, globalAdConfig);
		} else {
			actionAdRewardListener.startActionFailed();
		}
		// Returns false whether or not an ad played; the outcome reaches the caller only through
		// the listener.
		return false;
	}

	@Override
	public boolean showWithAction(final Activity context, final ActionAdListener actionAdListener, final AdDisplayListener... adDisplayListeners) {

		if (this.isAvailable()) {
			this.vunglePub.clearAndSetEventListeners(new VungleAdEventListener() {
				@Override
				public void onAdEnd(final String placementId, final boolean wasSuccessfulView, final boolean wasCallToActionClicked) {
					// The action runs whenever the ad ends, whatever wasSuccessfulView or
					// wasCallToActionClicked say.
					actionAdListener.startAction();
					VungleInterstitial.this.vunglePub.clearEventListeners();
					CCLog.i("Vungle showWithAction onAdEnd, wasSuccessfulView:  " + wasSuccessfulView + ", wasCallToActionClicked: " + wasCallToActionClicked);
				}

				@Override
				public void onAdStart(final String placementId) {
					// Every display listener passed in is told when the ad starts; with no varargs
					// nothing is notified.
					for (final AdDisplayListener adDisplayListener : adDisplayListeners) {
						adDisplayListener.adDisplayed();
					}

				}

				@Override
				public void onUnableToPlayAd(final String reason, final String placementId) {
					// If the ad cannot play, the action still runs, so the caller is never left
					// waiting.
					actionAdListener.startAction();
					VungleInterstitial.this.vunglePub.clearEventListeners();
				}

				@Override
				public void onAdAvailabilityUpdate(final String placementId, final boolean isAdAvailable) {
					return;
				}
			});
			CCLog.i("Vungle showWithAction ");
			this.vunglePub.playAd(this.placementId, this.globalAdConfig);
		} else {
			// With no playable ad the action runs at once, and true is returned in both branches.
			actionAdListener.startAction();
		}
		return true;
	}
}
