// Stand-in for AppLovin's rewarded (incentivized) interstitial: preload fills with a blank video (answer
// posted to the main looper) unless AppLovinSdk.noFill; show gives displayed, playback, the verified
// reward, the whole video watched, then hidden.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdType;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public class AppLovinIncentivizedInterstitial {

    private final AppLovinAd ad = new AppLovinAd(AppLovinAdType.INCENTIVIZED);
    private boolean ready;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinSdk.answerLoad(listener, ad, new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener) {
        if (!ready) {
            return;
        }
        ready = false;
        AppLovinSdk.post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
                // The response is always an empty map, where the SDK passes the reward's details.
                rewardListener.userRewardVerified(ad, Collections.emptyMap());
                // Always 100 percent and fully watched, where the SDK reports the real viewing.
                playbackListener.videoPlaybackEnded(ad, 100, true);
                displayListener.adHidden(ad);
            }
        });
    }
}
