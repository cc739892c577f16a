// Stand-in for ironSource's rewarded video listener (RewardedVideoListener).
package com.ironsource.mediationsdk.c;

import com.ironsource.mediationsdk.logger.b;
import com.ironsource.mediationsdk.model.k;

public interface s {
    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdRewarded(k placement);

    void onRewardedVideoAdShowFailed(b error);

    void onRewardedVideoAdClicked(k placement);
}
