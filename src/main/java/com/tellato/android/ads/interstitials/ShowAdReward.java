/*
 * Adds to the interstitial contract an availability check and a show call for rewarded ads, whose
 * outcome goes to the reward listener.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;

import com.tellato.android.ads.ActionAdRewardListener;

/**
 * A network that also shows rewarded ads.
 */
public interface ShowAdReward extends ShowInterstital {
    boolean isAvailableAdrewards(Activity activity);

    boolean showAdRewardWithAction(Activity activity, ActionAdRewardListener actionAdRewardListener);
}
