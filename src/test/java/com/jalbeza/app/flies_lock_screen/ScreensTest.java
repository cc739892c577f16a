/*
 * Walks the app's screens under Robolectric: the splash hands over to the launcher, whose list, ad
 * banner, recommended-apps offerwall, start button and permission requests are checked, and the
 * wallpaper settings screen is exercised last. startApp and waitFor are package-level so LaunchApp
 * can share them. Lists load through background tasks that post to the main looper, so tests poll
 * with waitFor. nextStarted idles the looper once before reading the next started activity, so
 * starts that were posted are seen.
 */
package com.jalbeza.app.flies_lock_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.jalbeza.app.flies_lock_screen.activities.CrosspromoActivity;
import com.jalbeza.app.flies_lock_screen.activities.LauncherActivity;
import com.jalbeza.app.flies_lock_screen.activities.SplashActivity;
import com.jalbeza.app.flies_lock_screen.wallpaper.WallpaperPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so one already true costs no looper run; 200
        // rounds of a 50 ms sleep give up after about ten seconds, and the sleep lets background
        // threads finish before the next idle picks up what they posted.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final check turns a timeout into a test failure instead of a silent return.
        assertTrue(condition.call());
    }

    /** Starts the app as Android does and follows the start screen to the launcher. */
    static LauncherActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must finish itself and start LauncherActivity; building the launcher from
        // that intent gives it whatever extras the splash sent.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
    }

    private static Intent nextStarted(Activity activity) {
        // Idling first lets activity starts that were posted to the main looper be recorded before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTheLauncherWithItsAdsAndCountsTheLaunch() throws Exception {
        final LauncherActivity launcher = startApp();
        final RelativeLayout box = launcher.findViewById(R.id.list_view_box);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) box.getChildAt(0);
                // The adapter sits on the ListView that is the box's first child; three entries
                // count as loaded.
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        RelativeLayout banner = launcher.findViewById(R.id.bannerContainer);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(RelativeLayout.VISIBLE, banner.getVisibility());
        // Robolectric gives each test fresh shared preferences, so this single launch counts 1.
        assertEquals(1, launcher.getSharedPreferences("AppRater", 0).getLong("launch_count", 0));
    }

    @Test
    public void recommendedAppsOpensTheOfferwallAndCloseFinishesIt() throws Exception {
        LauncherActivity launcher = startApp();
        launcher.findViewById(R.id.textViewRecommendedAppsHelper).performClick();
        Intent intent = nextStarted(launcher);
        assertEquals(CrosspromoActivity.class.getName(), intent.getComponent().getClassName());

        // The offerwall is built from the intent the click produced, then polled until its
        // free-apps list has three entries.
        CrosspromoActivity offerwall = Robolectric.buildActivity(CrosspromoActivity.class, intent).setup().get();
        final ListView list = offerwall.findViewById(R.id.listViewFreeApps);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        offerwall.findViewById(R.id.buttonCloseAds).performClick();
        assertTrue(offerwall.isFinishing());
    }

    @Test
    public void startWithPermissionsShowsTheInterstitialThenTheSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        ShadowSettings.setCanDrawOverlays(true);
        LauncherActivity launcher = startApp();
        shadowOf(Looper.getMainLooper()).idle();
        // Discards the activity the launcher started by itself, so the check below looks at what
        // the start button does.
        shadowOf(launcher).getNextStartedActivity();

        launcher.findViewById(R.id.buttonStart).performClick();
        // Nothing has started before the looper runs; nextStarted then idles it and the settings
        // screen appears.
        assertNull("the settings wait for the interstitial to close", shadowOf(launcher).getNextStartedActivity());
        assertEquals(WallpaperPreferenceActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void startAsksForMissingPermissionsAndContinuesWhenGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        ShadowSettings.setCanDrawOverlays(false);
        LauncherActivity launcher = startApp();
        // Idles and discards the launcher's own start before the button is pressed.
        nextStarted(launcher);

        launcher.findViewById(R.id.buttonStart).performClick();
        // With GET_ACCOUNTS denied, pressing start requests it with code 1234; the grant is then
        // delivered by calling onRequestPermissionsResult directly with that code.
        assertEquals(1234, shadowOf(launcher).getLastRequestedPermission().requestCode);
        launcher.onRequestPermissionsResult(1234, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent overlay = nextStarted(launcher);
        // Once accounts are granted, overlay permission is asked next; after it is granted and its
        // result delivered, the settings screen follows.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(launcher).receiveResult(overlay, Activity.RESULT_OK, null);
        assertEquals(WallpaperPreferenceActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void settingsLandInTheWallpaperFileAndOfferTheAccountEmail() throws Exception {
        // A com.google account added to the shadow AccountManager is the source the reset-email
        // preference is expected to be filled from.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("owner@example.com", "com.google"));
        final WallpaperPreferenceActivity settings = Robolectric.buildActivity(WallpaperPreferenceActivity.class).setup().get();

        ((ListPreference) settings.findPreference("prefs_bugs_speed")).setValue("fast");
        // Values land in the wallpaper-prefs file, not in the default preferences.
        assertEquals("fast", settings.getSharedPreferences("wallpaper-prefs", 0).getString("prefs_bugs_speed", null));

        Preference pin = settings.findPreference("prefs_pin");
        assertTrue(pin.getOnPreferenceChangeListener().onPreferenceChange(pin, "4321"));
        // The pin listener accepts 4321 and rejects 43a; returning false keeps the preference's
        // old value.
        assertTrue(!pin.getOnPreferenceChangeListener().onPreferenceChange(pin, "43a"));

        EditTextPreference email = (EditTextPreference) settings.findPreference("reset_email");
        assertEquals("owner@example.com", email.getText());
        // The account's name fills the reset-email field and is also written to wallpaper-prefs.
        assertEquals("owner@example.com", settings.getSharedPreferences("wallpaper-prefs", 0).getString("reset_email", null));

        // The more-apps category fills in the background and is polled until it holds three
        // preferences.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((PreferenceCategory) settings.findPreference("prefs_more_apps")).getPreferenceCount() == 3;
            }
        });
    }
}
