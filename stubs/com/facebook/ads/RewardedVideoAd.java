// Stand-in for Facebook Audience Network's RewardedVideoAd: a blank video; show gives the impression,
// completed, then closed.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends BlankFullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
    }

    @Override
    protected void onShown() {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
