/*
 * Robolectric tests drive AdsManager through its interstitial, banner, rewarded and configuration
 * paths, recording what each listener hears in the shared calls list. Each test builds a fresh
 * activity, constructs the manager and drains the main looper so the first ads finish loading
 * before any show call is made. The static noFill switches on MobileAds and AdSettings make a
 * network report no ad; tearDown resets them because statics outlive a test. Preferences under
 * ADS_PREFS carry the stored configuration and the mediation flag from one construction to the
 * next.
 */
package com.tellato.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.tellato.gallery_library.helpers.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Preferences file the manager reads its stored config and mediation flag from; tests write to
     * it to steer the next construction.
     */
    private static final String ADS_PREFS = "prefs-global-ads-key";

    private Activity activity;
    /**
     * Ordered record of every listener callback; tests compare its string form, e.g. "[rewarded
     * 1]".
     */
    private final List<String> calls = new ArrayList<>();

    private final ActionAdListener action = new ActionAdListener() {
        @Override
        public void startAction() {
            calls.add("action");
        }
    };

    private final ActionAdRewardListener reward = new ActionAdRewardListener() {
        @Override
        public void startActionSuccess(String type, int amount) {
            // Joins type and amount with a space, so a reward of type "rewarded" and amount 1 is
            // recorded as "rewarded 1".
            calls.add(type + " " + amount);
        }

        @Override
        public void startActionFailed() {
            calls.add("failed");
        }
    };

    @Before
    public void setUp() {
        // setup() moves the activity through create, start and resume so it can host views and
        // dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These switches are static, so a test that sets one would otherwise leave every later
        // test without fill.
        MobileAds.noFill = false;
        AdSettings.noFill = false;
    }

    /** A manager made as the launcher makes it, with its first ads loaded. */
    private AdsManager start() {
        AdsManager manager = new AdsManager(activity);
        // Loading delivers its results through the main looper; without draining it the ads are
        // not ready when a test asks to show one.
        idle();
        return manager;
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper, which is how asynchronous ad
        // callbacks reach the listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialRunsTheActionAfterItCloses() {
        AdsManager manager = start();
        manager.showInterstitial(activity, action);
        assertTrue("the action waits for the ad to close", calls.isEmpty());
        // Draining delivers the close callback, and only that runs the action.
        idle();
        assertEquals(1, calls.size());

        // Lets the interstitial reload first; once premium is saved the show call runs the action
        // synchronously with no ad.
        idle();
        manager.savePremium(activity, true);
        manager.showInterstitial(activity, action);
        assertEquals("premium: at once", 2, calls.size());
    }

    @Test
    public void interstitialWithNoFillRunsTheActionAtOnce() {
        // With no fill there is no ad to show, so the action runs synchronously without draining
        // the looper.
        MobileAds.noFill = true;
        start().showInterstitial(activity, action);
        assertEquals(1, calls.size());
    }

    @Test
    public void bannerIsAddedAndHeardLoaded() {
        RelativeLayout container = new RelativeLayout(activity);
        start().loadAdmobBanner(activity, container, new AdListener() {
            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }
        });
        // The AdMob view is attached synchronously; only the load callback needs the looper.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
        idle();
        assertEquals("[loaded]", calls.toString());

        AdsManager premium = start();
        premium.savePremium(activity, true);
        RelativeLayout empty = new RelativeLayout(activity);
        // The premium path adds no view, and this call passes a null listener to it.
        premium.loadAdmobBanner(activity, empty, null);
        assertEquals(0, empty.getChildCount());
    }

    @Test
    public void rewardedAdsEndInSuccess() {
        AdsManager manager = start();
        assertTrue(manager.checkAdRewardAvailability(activity));
        manager.showAdReward(activity, reward);
        idle();
        assertEquals("[rewarded 1]", calls.toString());

        // Lets a new rewarded ad load after the first one was used, before the premium variant
        // shows it.
        idle();
        manager.showAdRewardPremium(activity, reward);
        idle();
        assertEquals("[rewarded 1, rewarded 1]", calls.toString());
    }

    @Test
    public void rewardedAdWithNoFillIsNotAvailable() {
        MobileAds.noFill = true;
        AdsManager manager = start();
        assertFalse(manager.checkAdRewardAvailability(activity));
        manager.showAdReward(activity, reward);
        idle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void configComesFromDefaultsThenFromTheStoredCopy() {
        // Cleared so the assertion shows that construction itself set the app id.
        MobileAds.appId = null;
        start();
        assertEquals("bundled defaults", "ca-app-pub-3940256099942544~3347511713", MobileAds.appId);
        String stored = Preferences.getString(activity, "ads", null, ADS_PREFS);
        // The stored copy also holds the unit ids; the message prints the whole copy if the
        // expected unit is missing.
        assertTrue(stored, stored.contains("ca-app-pub-3940256099942544/1033173712"));

        // Changing only the app-id suffix shows that the next construction reads the stored copy
        // rather than the bundled defaults.
        Preferences.putString(activity, "ads", stored.replace("~3347511713", "~1"), ADS_PREFS);
        new AdsManager(activity);
        assertEquals("stored copy", "ca-app-pub-3940256099942544~1", MobileAds.appId);
    }

    @Test
    public void mediationOffSelectsFacebook() {
        // With mediation off the manager serves Facebook ads, seen in the banner view class and
        // the reward type "reward".
        Preferences.putBoolean(activity, "mediation", false, ADS_PREFS);
        AdsManager manager = start();
        RelativeLayout container = new RelativeLayout(activity);
        manager.loadAdmobBanner(activity, container, new AdListener() {
            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }
        });
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);

        manager.showInterstitial(activity, action);
        idle();
        manager.showAdRewardPremium(activity, reward);
        idle();
        // The order proves the banner loaded first, then the interstitial close ran the action,
        // then the Facebook reward paid type "reward" with amount 1.
        assertEquals("[loaded, action, reward 1]", calls.toString());
    }
}
