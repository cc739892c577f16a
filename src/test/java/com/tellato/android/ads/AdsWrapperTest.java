/*
 * Robolectric tests exercise the static AdsWrapper facade across interstitials, exit ads, rewarded
 * ads, banners, native ads and lifecycle hooks, with each network's static noFill switch deciding
 * whether it has an ad. AdsWrapper and NativeAds keep their state in statics, so setUp wipes those
 * fields by reflection and tearDown resets the switches, keeping tests independent. The start
 * helper initialises with a config and drains the main looper; assertions then read the calls
 * list, a mocked reward listener, view trees and the latest dialog. Some tests read or seed the
 * private weighted tables ads and adEnds directly.
 */
package com.tellato.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.appnextsdk.API.AppnextAPI;
import com.chartboost.sdk.Chartboost;
import com.crashlytics.android.answers.Answers;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ironsource.mediationsdk.IronSource;
import com.tellato.android.ads.banner.BannerDivider;
import com.tellato.android.ads.banner.BannerPosition;
import com.tellato.android.ads.interstitials.AdColonyInterstitial;
import com.tellato.android.ads.interstitials.AdMobInterstitial;
import com.tellato.android.ads.interstitials.AppNextInterstitial;
import com.tellato.android.ads.interstitials.ApplovinInterstitial;
import com.tellato.android.ads.interstitials.ChartBoostInterstitial;
import com.tellato.android.ads.interstitials.FBInterstitial;
import com.tellato.android.ads.interstitials.JalbeZaInterstitial;
import com.tellato.android.ads.interstitials.ShowInterstital;
import com.tellato.android.ads.interstitials.ShowInterstitalEnd;
import com.tellato.android.ads.interstitials.SuperSonicInterstitial;
import com.tellato.android.ads.interstitials.VungleInterstitial;
import com.tellato.android.ads.nativeads.NativeAds;
import com.tellato.android.ads.nativeads.NativeHeight;
import com.tellato.android.cm_libs.R;
import com.vungle.publisher.VunglePub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.mockito.stubbing.Answer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsWrapperTest {

    private Activity activity;
    private RelativeLayout root;
    /**
     * Callbacks from the action and banner listeners, in order of arrival.
     */
    private final List<String> calls = new ArrayList<>();
    private final ActionAdListener action = () -> calls.add("action");
    private final BannerAdListener banner = () -> calls.add("banner");

    /**
     * A Mockito mock, so tests can check which reward callbacks ran, how often and in what order.
     */
    private final ActionAdRewardListener reward = mock(ActionAdRewardListener.class);

    @Before
    public void setUp() throws Exception {
        // Static tables and flags survive between tests in the same JVM; clearing them first makes
        // initialise behave as on a cold start.
        clearStatics(AdsWrapper.class);
        clearStatics(NativeAds.class);
        // Background work (cross-promotion download, advertising id, loading dialog) runs at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = newActivity();
        root = new RelativeLayout(activity);
        // Making root the content view gives overlays and banners an attached hierarchy to be
        // added to.
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        // Reset after every test because the switches are static and would otherwise starve later
        // tests of fill.
        MobileAds.noFill = AdSettings.noFill = AppnextAPI.noFill = AppLovinSdk.noFill = false;
        Chartboost.noFill = AdColony.noFill = IronSource.noFill = VunglePub.noFill = false;
    }

    /** AdsWrapper keeps its state in statics; each test starts it uninitialised. */
    private static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Arrays and ints are skipped, so they keep their values; every other static field is
            // reset according to its kind below.
            if (!Modifier.isStatic(modifiers) || field.getType().isArray() || field.getType() == int.class) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(null);
            // Maps and collections are emptied in place, which works even for final fields whose
            // reference cannot be replaced.
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (field.getType() == boolean.class) {
                // A primitive boolean cannot be nulled, so it goes back to false.
                field.setBoolean(null, false);
            } else if (!Modifier.isFinal(modifiers) && !(value instanceof Random) && !(value instanceof Handler)) {
                field.set(null, null);
            }
        }
    }

    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Advances the paused looper clock, running delayed posts such as dialog timers and fade
        // steps that idle alone does not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Gives every network an id and a weight; each probability becomes that many entries in the
     * start table, and the end probabilities become entries in the exit table, as the counts in
     * the first test show.
     */
    private static AdsConfig allNetworks() {
        AdsConfig config = new AdsConfig();
        config.admobInterstitialAdUnit = "admob-interstitial";
        config.admobNativeAdUnit = "admob-native";
        config.admobAdrewardAdUnit = "admob-reward";
        config.admobBannerAdUnit = "admob-banner";
        config.adMobProbability = 3;
        config.fbInterstitialId = "fb-interstitial";
        config.fbNativeId = "fb-native";
        config.fbBannerId = "fb-banner";
        config.fbProbability = 2;
        config.fbEndProbability = 2;
        config.chartboostAppId = "chartboost-app";
        config.chartboostAppSignature = "chartboost-signature";
        config.chartboostProbability = 1;
        config.applovinProbability = 1;
        config.applovinEndProbability = 1;
        config.vungleAppId = "vungle-app";
        config.vungleAppPlacementId = "vungle-placement";
        config.vungleProbability = 1;
        config.adColonyAppId = "adcolony-app";
        config.adColonyZoneId = "adcolony-zone";
        config.adColonyProbability = 1;
        config.adColonyEndProbability = 1;
        config.appNextPlacementId = "appnext-placement";
        config.appNextProbability = 1;
        config.supersonicAppKey = "ironsource-key";
        config.superSonicProbability = 1;
        return config;
    }

    /**
     * Only AdMob units with weight 1, so every draw from the start table lands on AdMob.
     */
    private static AdsConfig admobOnly() {
        AdsConfig config = new AdsConfig();
        config.admobInterstitialAdUnit = "admob-interstitial";
        config.admobAdrewardAdUnit = "admob-reward";
        config.adMobProbability = 1;
        return config;
    }

    private void start(AdsConfig config, boolean houseAds) {
        AdsWrapper.initialise(activity, config, houseAds);
        idle();
    }

    /** The house interstitial waits for its close button; any other ad closes by itself. */
    private static void closeHouseAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks only when the latest dialog is showing and has the close button; otherwise
        // nothing is clicked, and the looper still drains so the close callback can run the
        // action.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.buttonCloseAds) != null) {
            dialog.findViewById(R.id.buttonCloseAds).performClick();
        }
        idle();
    }

    /**
     * Reads a private static of AdsWrapper by name, used to inspect or seed the weighted tables.
     */
    private static Object wrapperStatic(String name) throws Exception {
        Field field = AdsWrapper.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void initialiseSetsUpAndWeighsEveryNetworkWithAnId() throws Exception {
        start(allNetworks(), true);

        Set<Class<?>> nets = new HashSet<>();
        for (ShowInterstital net : AdsWrapper.nets) {
            nets.add(net.getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(AdMobInterstitial.class, FBInterstitial.class, ChartBoostInterstitial.class,
                ApplovinInterstitial.class, VungleInterstitial.class, AdColonyInterstitial.class, AppNextInterstitial.class,
                SuperSonicInterstitial.class, JalbeZaInterstitial.class)), nets);
        // Each weight unit is one entry: 3 AdMob + 2 Facebook + 1 for each of the six other
        // networks gives 11, and the house ad adds 1, making 12.
        assertEquals("start weights 3+2+1+1+1+1+1+1 and the house ad's 1", 12, ((Map<?, ?>) wrapperStatic("ads")).size());
        // Only Facebook (2), AppLovin (1) and AdColony (1) set end probabilities, so 2+1+1 plus
        // the house ad's 1 gives 5.
        assertEquals("exit weights 2+1+1 and the house ad's 1", 5, ((Map<?, ?>) wrapperStatic("adEnds")).size());
        assertTrue(AdsWrapper.isInitilized());
        assertEquals("admob-banner", AdsWrapper.getAdmobBannerUnitId());
    }

    @Test
    public void eachInterstitialFromTheTableRunsTheActionOnceAfterIt() {
        start(allNetworks(), true);
        // Fifteen rounds are more than the twelve table entries, so draws repeat, and every round
        // must still add exactly one call.
        for (int shown = 1; shown <= 15; shown++) {
            AdsWrapper.loadInterstitialWithAction(activity, action);
            closeHouseAd();
            assertEquals(shown, calls.size());
        }

        // The class overload targets one network directly and returns true when it took the
        // request.
        assertTrue(AdsWrapper.loadInterstitialWithAction(activity, action, AdColonyInterstitial.class));
        idle();
        assertEquals("by network class", 16, calls.size());
    }

    @Test
    public void withEveryNetworkUnfilledTheActionStillRuns() {
        MobileAds.noFill = AdSettings.noFill = AppnextAPI.noFill = AppLovinSdk.noFill = true;
        Chartboost.noFill = AdColony.noFill = IronSource.noFill = VunglePub.noFill = true;
        // With every network unfilled and no house ad there is nothing to show, yet the action
        // must still run once.
        start(allNetworks(), false);
        AdsWrapper.loadInterstitialWithAction(activity, action);
        idle();
        assertEquals(1, calls.size());
    }

    @Test
    public void loadingDialogShowsAnAdThenRunsTheAction() {
        start(admobOnly(), false);
        ImageView logo = new ImageView(activity);
        // This dialog overload hides the given logo view once the interstitial is shown.
        AdsWrapper.loadInterstitialWithActionWithDialog(activity, logo, 0, action, true);
        idle();
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(1, calls.size());
        // Advancing past the dialog timer checks that the timer and the ad close do not both run
        // the action.
        idleFor(2000);
        assertEquals("once, though the timer fires too", 1, calls.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homePressDuringTheLoadingDialogDropsIt() {
        start(admobOnly(), false);
        // The executor override runs the background part at once, so the loading dialog is up
        // immediately while the task's end is still queued.
        new LoadInterstitalTask(activity, action, true).execute();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Delivered now, while the task's end still waits in the looper.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        // Calling each matching receiver directly delivers the home-key broadcast before the
        // looper runs, i.e. during loading.
        for (ShadowApplication.Wrapper receiver : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                receiver.broadcastReceiver.onReceive(activity, home);
            }
        }
        idleFor(2000);
        assertFalse(loading.isShowing());
        // Dropping the dialog on the home key also drops the pending action.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void blackFadeRunsTheActionBehindTheOverlay() {
        start(admobOnly(), false);
        AdsWrapper.showInterstitialWithFade(activity, root, () -> calls.add("faded"));
        // The black overlay is added synchronously as the only child of root.
        assertEquals("the overlay", 1, root.getChildCount());
        // Five seconds cover the fade and the ad close; by then the action has run and the overlay
        // is gone.
        idleFor(5000);
        assertEquals("[faded]", calls.toString());
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void removeBlackFadeViewTakesAwayTheOverlayOfEitherFade() {
        start(admobOnly(), false);
        AdsWrapper.showInterstitialWithFade(activity, root, () -> calls.add("faded"));
        // True means an overlay was found and removed; the second call shows the class-targeted
        // fade uses the same overlay.
        assertTrue(AdsWrapper.removeBlackFadeView());
        AdsWrapper.showInterstitialWithFade(activity, root, () -> calls.add("faded"), AdMobInterstitial.class);
        assertTrue(AdsWrapper.removeBlackFadeView());
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void targetedFadeEndsWhenItsNetworkHasNoAdOrIsAbsent() {
        MobileAds.noFill = true;
        start(admobOnly(), false);
        AdsWrapper.showInterstitialWithFade(activity, root, () -> calls.add("faded"), AdMobInterstitial.class);
        // AdMob is unfilled and Vungle is absent from an AdMob-only setup, so neither fade finds
        // an ad, yet both still run their actions and remove their overlays.
        AdsWrapper.showInterstitialWithFade(activity, root, () -> calls.add("faded"), VungleInterstitial.class);
        idleFor(5000);
        assertEquals("[faded, faded]", calls.toString());
        assertEquals(0, root.getChildCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNetworkThatThrowsWhenCheckedRunsTheExitOrActionOnce() throws Exception {
        // The first check answers "not ready" (the drawn exit entry), every later one throws.
        AtomicInteger checks = new AtomicInteger();
        // The counter is shared by every mock using this answer, so only the very first check made
        // on any of them returns false.
        Answer<Object> laterChecksThrow = invocation -> {
            if (checks.getAndIncrement() > 0) throw new IllegalStateException();
            return false;
        };
        MobileAds.noFill = true;
        start(admobOnly(), false);
        // Seeding keys 0 and 1 puts the mocks in the exit table in place of the AdMob entry.
        Map<Integer, ShowInterstitalEnd> adEnds = (Map<Integer, ShowInterstitalEnd>) wrapperStatic("adEnds");
        adEnds.put(0, mock(ShowInterstitalEnd.class, laterChecksThrow));
        adEnds.put(1, mock(ShowInterstitalEnd.class, laterChecksThrow));
        // The drawn exit entry answers not ready and any further check throws; the exit callback
        // must still run exactly once.
        AdsWrapper.loadInterstitialExit(activity, () -> calls.add("exit"));
        // Added after the exit call, so every check of this net throws while AdMob is unfilled;
        // the action must still run once.
        AdsWrapper.nets.add(mock(ShowInterstital.class, laterChecksThrow));
        AdsWrapper.loadInterstitialWithAction(activity, action);
        assertEquals("[exit, action]", calls.toString());
    }

    @Test
    public void adMobRunsTheActionOnceThoughLaterLoadsFail() {
        start(admobOnly(), false);
        AdsWrapper.loadInterstitialWithAction(activity, action, AdMobInterstitial.class);
        // Set after the show, so the reload that follows the close fails; the assertions show a
        // failed reload neither reruns the action nor leaves AdMob available.
        MobileAds.noFill = true;
        idle();
        assertFalse(AdsWrapper.checkAvailableInterstitial(AdMobInterstitial.class));
        idle();
        assertEquals(1, calls.size());
    }

    @Test
    public void chartboostRunsTheActionOnceThoughALaterCacheFails() {
        start(allNetworks(), false);
        // Checking availability starts Chartboost caching, and the idle delivers the cached ad
        // before the show.
        AdsWrapper.checkAvailableInterstitial(ChartBoostInterstitial.class);
        idle();
        AdsWrapper.loadInterstitialWithAction(activity, action, ChartBoostInterstitial.class);
        // As with AdMob, a failed re-cache after the show must not rerun the action.
        Chartboost.noFill = true;
        idle();
        assertFalse(AdsWrapper.checkAvailableInterstitial(ChartBoostInterstitial.class));
        idle();
        assertEquals(1, calls.size());
    }

    @Test
    public void exitAdThenOnClick() {
        start(allNetworks(), true);
        // Six exits are more than the five exit-table entries, and each must still run the exit
        // callback exactly once.
        for (int exits = 1; exits <= 6; exits++) {
            AdsWrapper.loadInterstitialExit(activity, () -> calls.add("exit"));
            closeHouseAd();
            assertEquals(exits, calls.size());
        }
    }

    @Test
    public void exitDialogShowsANativeTemplateAndItsButtonsDoWhatTheySay() {
        start(allNetworks(), true);
        AdsWrapper.showExitDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The template container holds at least one native ad view when the dialog opens.
        assertTrue(((ViewGroup) dialog.findViewById(R.id.template_container)).getChildCount() > 0);

        dialog.findViewById(R.id.dialogButtonNO).performClick();
        // Dismissal may be posted with a delay, so a second passes before checking.
        idleFor(1000);
        assertFalse("NO closes the dialog", dialog.isShowing());
        assertFalse(activity.isFinishing());

        AdsWrapper.showExitDialog(activity);
        // OK both dismisses the dialog and finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue("OK leaves", activity.isFinishing());
    }

    @Test
    public void rewardedAdsEndInSuccessOrFailed() {
        start(admobOnly(), false);
        assertTrue(AdsWrapper.checkAvailableAdRewarded(activity));
        InOrder heard = inOrder(reward);
        AdsWrapper.loadAdrewardWithAction(activity, reward);
        idle();
        // AdMob pays a reward of type "reward" and amount 1 once the looper delivers it.
        heard.verify(reward).startActionSuccess("reward", 1);

        // Premium hides the normal rewarded ad and makes its load fail synchronously, while the
        // premium variants still show one.
        AdsWrapper.setPremium(true);
        assertFalse("premium users are offered none", AdsWrapper.checkAvailableAdRewarded(activity));
        assertTrue(AdsWrapper.checkAvailableAdRewardedPremium(activity));
        AdsWrapper.loadAdrewardWithAction(activity, reward);
        heard.verify(reward).startActionFailed();
        AdsWrapper.loadAdrewardWithActionPremium(activity, reward);
        idle();
        heard.verify(reward).startActionSuccess("reward", 1);
    }

    @Test
    public void unfilledRewardedAdFails() {
        MobileAds.noFill = true;
        start(admobOnly(), false);
        assertFalse(AdsWrapper.checkAvailableAdRewarded(activity));
        AdsWrapper.loadAdrewardWithAction(activity, reward);
        AdsWrapper.loadAdrewardWithActionPremium(activity, reward);
        // With no fill both variants fail synchronously, so no idle is needed.
        verify(reward, times(2)).startActionFailed();
    }

    /**
     * A new container per load, full width with zero height, so each test counts only its own
     * children.
     */
    private RelativeLayout bannerContainer() {
        RelativeLayout container = new RelativeLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return container;
    }

    @Test
    public void bannersFallBackFromFacebookToAdMobToTheHouseBanner() {
        start(allNetworks(), true);
        RelativeLayout facebook = bannerContainer();
        // Each load gets a new activity, since the lifecycle test shows one banner view is kept
        // per activity.
        AdsWrapper.loadBanner(newActivity(), facebook, BannerPosition.BANNER_BOTTOM, banner);
        idle();
        assertTrue(facebook.getChildAt(0) instanceof com.facebook.ads.AdView);

        // Facebook unfilled, so the next banner falls back to AdMob.
        AdSettings.noFill = true;
        RelativeLayout admob = bannerContainer();
        AdsWrapper.loadBanner50(newActivity(), admob, BannerDivider.TOP, banner);
        idle();
        assertEquals(1, admob.getChildCount());
        assertTrue(admob.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        // AdMob also unfilled, so the house banner with a promoted app's title is used.
        MobileAds.noFill = true;
        RelativeLayout house = bannerContainer();
        AdsWrapper.loadBanner50(newActivity(), house, banner);
        idle();
        assertEquals(1, house.getChildCount());
        String title = ((TextView) house.findViewById(R.id.bannerTitle)).getText().toString();
        assertTrue(title, title.startsWith("Promoted app"));
        // The banner listener is heard once per load, whichever network served it.
        assertEquals("[banner, banner, banner]", calls.toString());

        // Premium: neither the custom-params nor the positioned call adds a view.
        AdsWrapper.setPremium(true);
        RelativeLayout none = bannerContainer();
        AdsWrapper.loadBanner50customParams(newActivity(), none, banner);
        AdsWrapper.loadBanner(newActivity(), none, BannerPosition.BANNER_TOP, banner);
        idle();
        assertEquals(0, none.getChildCount());
    }

    @Test
    public void nativeAdIsRenderedFromTheFirstNetworkThatHasOne() {
        start(allNetworks(), true);
        LinearLayout template = new LinearLayout(activity);
        AdsWrapper.renderNativeAds(activity, template, NativeHeight.HEIGHT_120);
        // The call fills the template synchronously, and the title view shows an ad row was
        // rendered.
        assertTrue("AppNext's row of ads", template.findViewById(R.id.txtNativeAdTitle) != null);
    }

    @Test
    public void crossPromotionTileReportsTheAdTapped() {
        // No initialise call, so the wrapper renders its three cross-promotion tiles.
        LinearLayout template = new LinearLayout(activity);
        AdsWrapper.renderNativeAds(activity, template, NativeHeight.HEIGHT_120);
        assertEquals(3, template.getChildCount());
        // Tapping the second tile is reported to Answers as the event "CM_app2_click".
        template.getChildAt(1).performClick();
        assertEquals("CM_app2_click", lastAnswersEvent());
    }

    private static String lastAnswersEvent() {
        // Reads the recorded Answers events and returns the "event" attribute of the newest one.
        List<com.crashlytics.android.answers.CustomEvent> events = Answers.getInstance().events;
        return events.get(events.size() - 1).attributes.get("event");
    }

    @Test
    public void giftAdOpensAnyOfTheAdsAndItsCloseTakesItAway() {
        Set<String> opened = new HashSet<>();
        // The gift ad picks among the bundled ads at random; forty rounds give every one, the last
        // included, a chance to be opened.
        for (int i = 0; i < 40; i++) {
            AdsWrapper.showNativeAd(activity, root);
            idle();
            ViewGroup gift = (ViewGroup) root.getChildAt(0);
            gift.getChildAt(0).performClick();
            opened.add(shadowOf(activity).getNextStartedActivity().getDataString());
            // Removed each round so child 0 of root is always the new gift view.
            NativeAds.removeNativeAd(root);
        }
        assertEquals("every bundled ad, the last one too", 3, opened.size());

        AdsWrapper.showNativeAd(activity, root);
        idle();
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        idleFor(1000);
        assertEquals(0, root.getChildCount());
        assertFalse(NativeAds.isNativeAdShowing());
    }

    @Test
    public void refreshedNativeAdFallsBackFacebookAdMobAppNextCrossPromotion() {
        start(allNetworks(), true);
        LinearLayout facebook = new LinearLayout(activity);
        AdsWrapper.renderNativeAdRefreshed(activity, facebook);
        idle();
        assertEquals(View.VISIBLE, facebook.getVisibility());
        assertEquals(1, facebook.getChildCount());

        // Facebook unfilled, so the refreshed native ad falls back to an AdMob express view.
        AdSettings.noFill = true;
        LinearLayout admob = new LinearLayout(activity);
        AdsWrapper.renderNativeAdRefreshed(activity, admob);
        idle();
        assertTrue(admob.getChildAt(0) instanceof NativeExpressAdView);

        // AdMob unfilled too, so AppNext supplies an image view.
        MobileAds.noFill = true;
        LinearLayout appnext = new LinearLayout(activity);
        AdsWrapper.renderNativeAdRefreshed(activity, appnext);
        idle();
        assertTrue(appnext.getChildAt(0) instanceof ImageView);

        // With AppNext unfilled as well, the container shows the three cross-promotion tiles, and
        // the third reports "CM_app3_click".
        AppnextAPI.noFill = true;
        LinearLayout cross = new LinearLayout(activity);
        AdsWrapper.renderNativeAdRefreshed(activity, cross);
        idle();
        assertEquals(View.VISIBLE, cross.getVisibility());
        assertEquals(3, cross.getChildCount());
        cross.getChildAt(2).performClick();
        assertEquals("CM_app3_click", lastAnswersEvent());
    }

    @Test
    public void offerWallContainerIsHiddenWithoutAnOfferWall() {
        start(allNetworks(), true);
        View container = new View(activity);
        // No offer wall is available in this setup, so null is returned and the container is
        // hidden.
        assertNull(AdsWrapper.prepareOfferWall(activity, container));
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void lifecycleCallsReachTheNetworks() {
        start(allNetworks(), true);
        AdsWrapper.onCreate(activity);
        AdsWrapper.onStart(activity);
        idle();
        // onStart starts Chartboost caching, and the idle lets it finish.
        assertTrue("Chartboost caches on start", AdsWrapper.checkAvailableInterstitial(ChartBoostInterstitial.class));
        AdsWrapper.onResume(activity);

        RelativeLayout container = bannerContainer();
        AdsWrapper.loadBanner(activity, container, BannerPosition.BANNER_BOTTOM);
        // A second load on the same activity reuses its view, so the container keeps one child.
        AdsWrapper.loadBanner(activity, container, BannerPosition.BANNER_BOTTOM);
        assertEquals("one view per activity", 1, container.getChildCount());
        // onDestroy forgets the view kept for this activity, so the next load adds a second child.
        AdsWrapper.onDestroy(activity);
        AdsWrapper.loadBanner(activity, container, BannerPosition.BANNER_BOTTOM);
        assertEquals("destroyed, so made anew", 2, container.getChildCount());

        // A null logo is accepted; pausing and stopping before the timer expires cancels the
        // waiting interstitial and its action.
        AdsWrapper.loadInterstitialWithActionWithDialog(activity, null, 500, action, true);
        AdsWrapper.onPause(activity);
        AdsWrapper.onStop(activity);
        idleFor(3000);
        assertTrue("pause drops the waiting interstitial", calls.isEmpty());
    }

    @Test
    public void ironSourceWithOnlyAnOfferwallShowsNoExitAdAndAFailedShowStillRunsTheAction() {
        // IronSource has no interstitial fill; the offerwall callback is called directly to mark
        // only the offerwall available.
        IronSource.noFill = true;
        start(allNetworks(), false);
        SuperSonicInterstitial ironSource = null;
        for (ShowInterstital net : AdsWrapper.nets) {
            if (net instanceof SuperSonicInterstitial) ironSource = (SuperSonicInterstitial) net;
        }
        ironSource.onOfferwallAvailable(true);
        assertFalse("no interstitial to end with", ironSource.showEnd(activity, () -> calls.add("exit")));
        // The show is accepted, but the offerwall fails to show and the action still runs after
        // the idle.
        assertTrue(ironSource.showWithAction(activity, action));
        idle();
        assertEquals("the offerwall fails to show", "[action]", calls.toString());
    }

    @Test
    public void refreshedNativeAdAfterACrossPromotionGoesToItsOwnParent() {
        // Everything but the cross-promotion is unfilled, so the first container gets its tiles.
        AdSettings.noFill = MobileAds.noFill = AppnextAPI.noFill = true;
        start(allNetworks(), true);
        LinearLayout cross = new LinearLayout(activity);
        AdsWrapper.renderNativeAdRefreshed(activity, cross);
        idle();
        AdSettings.noFill = false;
        LinearLayout facebook = new LinearLayout(activity);
        AdsWrapper.renderNativeAdRefreshed(activity, facebook);
        idle();
        // Once Facebook fills again its ad goes into the new container, and the tiles stay in
        // their own parent.
        assertEquals(3, cross.getChildCount());
        assertEquals(View.VISIBLE, facebook.getVisibility());
        assertEquals(1, facebook.getChildCount());
    }
}
