/*
 * Wraps one AdColony interstitial zone behind the ShowInterstital and ShowInterstitalEnd
 * interfaces. The constructor requests an ad at once. The shared listener keeps the available flag
 * in step with AdColony: true after a fill, false on no fill or expiry, and false again whenever a
 * new request starts. show plays the loaded ad and requests the next one straight away. showEnd
 * and showWithAction instead swap in a one-off listener that runs the caller's callback when the
 * ad closes, and only then request the next ad. Until the first fill arrives, all three show
 * methods do nothing.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;

public class AdColonyInterstitial implements ShowInterstital, ShowInterstitalEnd
{
	/**
	 * Listener for ordinary requests. Its onRequestFilled stores the ad and is the only place
	 * available becomes true.
	 */
	private AdColonyInterstitialListener adColonyInterstitialListener;
	private AdColonyInterstitialListener adColonyInterstitialRewardListener;
	private final String adColonyZoneId;
	private final String adColonyAdrewardsZoneId;
	private com.adcolony.sdk.AdColonyInterstitial adColonyInterstitial;
	private com.adcolony.sdk.AdColonyInterstitial adColonyAdReward;
	/**
	 * Package-visible flags, written from AdColony callbacks and read by isAvailable and the show
	 * methods.
	 */
	boolean available = false;
	boolean availableAdrewards = false;


	public AdColonyInterstitial(final String adColonyZoneId, final String adColonyAdrewardsZoneId)
	{
		this.adColonyZoneId = adColonyZoneId;
		this.adColonyAdrewardsZoneId = adColonyAdrewardsZoneId;
		CCLog.i("AdColonyInterstitial init");
		CCLog.i("AdColony interstiial id: " + adColonyZoneId);
		adColonyInterstitialListener = new AdColonyInterstitialListener()
		{

			@Override
			public void onExpiring(final com.adcolony.sdk.AdColonyInterstitial ad)
			{
				super.onExpiring(ad);
				CCLog.i("AdColonyInterstitial listener: onExpiring");
				available = false;
			}

			@Override
			public void onRequestNotFilled(AdColonyZone zone)
			{
				super.onRequestNotFilled(zone);
				CCLog.i("AdColonyInterstitial listener: onRequestNotFilled, zone: " + zone.getZoneID());
				available = false;
			}

			@Override
			public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad)
			{
				CCLog.i("AdColonyInterstitial listener: onRequestFilled");
				adColonyInterstitial = ad;
				available = true;
			}
		};
		// The zone id is requested without checks, and isAvailable stays false until AdColony
		// calls onRequestFilled.
		refreshInterstitial(adColonyZoneId);
	}

	/**
	 * Asks AdColony to show its confirmation and results dialogs around the reward ad, and clears
	 * availableAdrewards until a new fill arrives.
	 */
	private void refreshAdrewards(String zone)
	{
		AdColonyAdOptions adOptions = new AdColonyAdOptions().enableConfirmationDialog(true).enableResultsDialog(true);
		availableAdrewards = false;
		AdColony.requestInterstitial(zone, adColonyInterstitialRewardListener, adOptions);
	}

	private void refreshInterstitial(String zone)
	{
		// Cleared before requesting, so the ad already stored cannot be shown again while the new
		// request is pending.
		available = false;
		AdColony.requestInterstitial(zone, adColonyInterstitialListener);
	}

	@Override
	public boolean isAvailable()
	{
		CCLog.i("AdColonyInterstitial available:" + available);
		return available;
	}

	/**
	 * Returns true even when nothing is available or no ad object is stored.
	 */
	@Override
	public boolean show(Activity activity)
	{
		CCLog.i("AdColonyInterstitial show interstitial");
		if (available)
		{
			if (adColonyInterstitial != null)
			{
				adColonyInterstitial.show();
				// The next request starts right after show is called, not after the ad closes.
				// available stays false until that request fills.
				refreshInterstitial(adColonyZoneId);
			}
		}
		return true;
	}

	@Override
	public boolean showEnd(Activity activity, final EndAdListener clickInterface)
	{
		CCLog.i("AdColonyInterstitial showEnd: " + available);
		if (available)
		{
			if (adColonyInterstitial != null)
			{
				// Cleared before showing, so a second call cannot show the same ad. setListener
				// replaces the shared listener on this ad object, so its later callbacks reach
				// only the one-off listener below.
				available = false;
				adColonyInterstitial.setListener(new AdColonyInterstitialListener()
				{

					@Override
					public void onExpiring(final com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onExpiring(ad);
						CCLog.i("AdColonyInterstitial showEnd: onExpiring");
					}

					@Override
					public void onOpened(com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onOpened(ad);
						CCLog.i("AdColonyInterstitial showEnd: onOpened");
					}

					@Override
					public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onClosed(ad);
						if (clickInterface != null)
						{
							// The caller's callback runs when the ad closes, before the next ad is
							// requested.
							clickInterface.onClick();
						}
						CCLog.i("AdColonyInterstitial showEnd: onClosed");
						AdColonyInterstitial.this.refreshInterstitial(adColonyZoneId);
					}

					@Override
					public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad)
					{
						// Stores nothing and leaves available unchanged. Fills for new requests go
						// to the shared listener passed in refreshInterstitial.
						CCLog.i("AdColonyInterstitial showEnd: onRequestFilled");
					}

					@Override
					public void onRequestNotFilled(AdColonyZone zone)
					{
						super.onRequestNotFilled(zone);
						CCLog.i("AdColonyInterstitial showEnd: onRequestNotFilled");
					}

					@Override
					public void onClicked(com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onClicked(ad);
						CCLog.i("AdColonyInterstitial showEnd: onClicked");
					}

					@Override
					public void onLeftApplication(com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onLeftApplication(ad);
						CCLog.i("AdColonyInterstitial showEnd: onLeftApplication");
					}

					@Override
					public void onIAPEvent(com.adcolony.sdk.AdColonyInterstitial ad, String product_id, int engagement_type)
					{
						super.onIAPEvent(ad, product_id, engagement_type);
						CCLog.i("AdColonyInterstitial showEnd: onIAPEvent");
					}
				});
				adColonyInterstitial.show();
				return true;
			}
		}
		// false means nothing was shown, and this object will not call clickInterface.
		return false;
	}

	@Override
	public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener, final AdDisplayListener... adDisplayListeners)
	{
		CCLog.i("AdColonyInterstitial showWithAction: " + available);
		if (available)
		{
			if (adColonyInterstitial != null)
			{
				available = false;
				adColonyInterstitial.setListener(new AdColonyInterstitialListener()
				{

					@Override
					public void onExpiring(final com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onExpiring(ad);
						CCLog.i("AdColonyInterstitial showWithAction: onExpiring");
					}

					@Override
					public void onOpened(com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onOpened(ad);
						CCLog.i("AdColonyInterstitial showWithAction: onOpened");
						// Each display listener is told once, when the ad opens. An empty varargs
						// array notifies nobody.
						for (AdDisplayListener adDisplayListener : adDisplayListeners)
						{
							adDisplayListener.adDisplayed();
						}
					}

					@Override
					public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onClosed(ad);
						if (actionAdListener != null)
						{
							// The action starts only after the user closes the ad; the next ad is
							// requested after that.
							actionAdListener.startAction();
						}
						CCLog.i("AdColonyInterstitial showWithAction: onRequestNotFilled");
						AdColonyInterstitial.this.refreshInterstitial(adColonyZoneId);
					}

					@Override
					public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad)
					{
					}

					@Override
					public void onRequestNotFilled(AdColonyZone zone)
					{
						super.onRequestNotFilled(zone);
						CCLog.i("AdColonyInterstitial showWithAction: onRequestNotFilled");
					}

					@Override
					public void onClicked(com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onClicked(ad);
						CCLog.i("AdColonyInterstitial showWithAction: onClicked");
					}

					@Override
					public void onLeftApplication(com.adcolony.sdk.AdColonyInterstitial ad)
					{
						super.onLeftApplication(ad);
						CCLog.i("AdColonyInterstitial showWithAction: onLeftApplication");
					}

					@Override
					public void onIAPEvent(com.adcolony.sdk.AdColonyInterstitial ad, String product_id, int engagement_type)
					{
						super.onIAPEvent(ad, product_id, engagement_type);
						CCLog.i("AdColonyInterstitial showWithAction: onIAPEvent");
					}
				});
				adColonyInterstitial.show();
				return true;
			}
		}
		// false means nothing was shown, and this call will not start actionAdListener.
		return false;
	}
}
