/*
 * Drives the lock screen end to end under Robolectric: enabling it in the settings starts
 * LockScreenService, a screen-off broadcast then starts AndroidLauncher, and the launcher shows
 * libGDX's view inside an overlay window. Tests find that overlay through the shadow window
 * manager and run the main looper by hand so posted work happens. They reach the wallpaper through
 * the launcher's application listener to trigger the unlock and pin-reset flows. Overlay
 * permission is granted before each test, and the mail API property is pointed away from any mock
 * server after each.
 */
package com.jalbeza.app.flies_lock_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.jalbeza.app.flies_lock_screen.activities.AndroidLauncher;
import com.jalbeza.app.flies_lock_screen.services.LockScreenService;
import com.jalbeza.app.flies_lock_screen.wallpaper.WallpaperPreferenceActivity;
import com.jalbeza.lw.opengllw.OpenGLWallpaper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application app;
    private WindowManager windowManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Granted by default so AndroidLauncher adds its overlay; the permission test turns it off
        // itself.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // The pin-reset test points this property at its mock server; setting it back keeps later
        // tests in the same JVM from sending mail to that server's address.
        System.setProperty("mail.api.url", "http://127.0.0.1:9/");
    }

    /** The overlay windows AndroidLauncher adds (activity windows left out). */
    private List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // An exact class match, so views whose class is a RelativeLayout subclass are not
            // counted.
            if (view.getClass() == RelativeLayout.class) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private static void idle() {
        // Runs every task due now on the main looper; broadcast delivery and posted work such as
        // finishing the activity wait for this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AndroidLauncher lock(Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, as the system would
        // for a normal launch.
        return Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
    }

    /** The wallpaper libGDX runs in the overlay, which calls the activity back. */
    private static OpenGLWallpaper wallpaper(AndroidLauncher launcher) {
        return (OpenGLWallpaper) launcher.getApplicationListener();
    }

    @Test
    public void screenOffOpensTheLockScreenInItsOverlayWhileEnabled() {
        WallpaperPreferenceActivity settings = Robolectric.buildActivity(WallpaperPreferenceActivity.class).setup().get();
        CheckBoxPreference enabled = (CheckBoxPreference) settings.findPreference("prefs_lock_enabled");
        // The change listener is invoked directly, as a tap would, and must accept the value by
        // returning true; setChecked follows because calling the listener leaves the box's state
        // unchanged.
        assertTrue(enabled.getOnPreferenceChangeListener().onPreferenceChange(enabled, true));
        enabled.setChecked(true);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());

        // create and then startCommand with flags 0 and start id 1 run the service as the system
        // would after startService.
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off broadcast is handled once the looper idles; the next started activity
        // must then be the lock screen.
        idle();
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), lockIntent.getComponent().getClassName());

        AndroidLauncher launcher = lock(lockIntent);
        assertEquals(1, overlays().size());
        ViewGroup overlay = (ViewGroup) overlays().get(0);
        // The overlay's first child is libGDX's GLSurfaceView20, which ShadowAndroidGraphics lets
        // libGDX create without EGL.
        assertTrue(overlay.getChildAt(0) instanceof GLSurfaceView20);
        assertTrue(launcher.getApplicationListener() instanceof OpenGLWallpaper);

        // Turned off: the service stops and a screen-off opens nothing.
        enabled.getOnPreferenceChangeListener().onPreferenceChange(enabled, false);
        enabled.setChecked(false);
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutOverlayPermissionItAsksFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        // Only create() runs here, so the launcher stops at asking for overlay permission; start
        // and resume come after the result is delivered.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create();
        AndroidLauncher launcher = controller.get();
        assertTrue(overlays().isEmpty());
        Intent ask = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // receiveResult hands the permission screen's result back to the activity as
        // onActivityResult, with permission now granted.
        shadowOf(launcher).receiveResult(ask, android.app.Activity.RESULT_OK, null);
        controller.start().resume();
        assertEquals(1, overlays().size());
    }

    @Test
    public void unlockShowsTheInterstitialFinishesAndRemovesTheOverlay() {
        AndroidLauncher launcher = lock(new Intent());
        // Finishing is posted to the main looper, so the activity is still alive until idle() runs
        // it.
        wallpaper(launcher).showInterstitialEnd();
        assertFalse(launcher.isFinishing());
        idle();
        assertTrue(launcher.isFinishing());
        // The overlay is removed later than the finish; advancing the looper clock by one second
        // is enough for it to go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void pinResetShowsTheDialogOnceAndSendMailsATemporaryPin() throws Exception {
        MockWebServer mail = new MockWebServer();
        // One queued response with an empty JSON object answers the single mail request this test
        // expects.
        mail.enqueue(new MockResponse().setBody("{}"));
        mail.start();
        System.setProperty("mail.api.url", mail.url("/").toString());
        // reset_email is committed to the wallpaper-prefs file before the launcher starts, so the
        // dialog has an address to send to.
        app.getSharedPreferences("wallpaper-prefs", 0).edit().putString("reset_email", "owner@example.com").commit();

        AndroidLauncher launcher = lock(new Intent());
        ViewGroup overlay = (ViewGroup) overlays().get(0);
        wallpaper(launcher).showPinResetDialog();
        // A second call while a dialog is open must not add another, so the overlay keeps two
        // children.
        wallpaper(launcher).showPinResetDialog();
        idle();
        assertEquals("the game view and one dialog", 2, overlay.getChildCount());

        overlay.findViewById(R.id.cancelButton).performClick();
        idle();
        assertEquals(1, overlay.getChildCount());

        wallpaper(launcher).showPinResetDialog();
        idle();
        overlay.findViewById(R.id.sendButton).performClick();
        idle();
        // Send closes the dialog and stores a four-digit temporary pin in wallpaper-prefs;
        // libGDX's Preferences of the same name must read the same value.
        assertEquals(1, overlay.getChildCount());
        String pin = app.getSharedPreferences("wallpaper-prefs", 0).getString("pin_temp", null);
        assertTrue(pin, pin.matches("\\d{4}"));
        assertEquals("the pad reads it through libGDX", pin, launcher.getPreferences("wallpaper-prefs").getString("pin_temp"));

        // takeRequest waits up to ten seconds for the mail; the method, Basic authorization header
        // and JSON fields to, subject and message are then checked, the message carrying the pin
        // in bold tags.
        RecordedRequest request = mail.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Authorization").startsWith("Basic "));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("owner@example.com", body.getString("to"));
        assertTrue(body.getString("subject").contains("Temporary pin"));
        assertTrue(body.getString("message").contains("<b>" + pin + "</b>"));
        mail.shutdown();
    }

    @Test
    public void previewFromTheSettingsOpensTheLockScreenInPreview() {
        WallpaperPreferenceActivity settings = Robolectric.buildActivity(WallpaperPreferenceActivity.class).setup().get();
        // The preview preference's click listener is called directly and must start
        // AndroidLauncher with IS_PREVIEW set to true.
        settings.findPreference("prefs_preview").getOnPreferenceClickListener()
                .onPreferenceClick(settings.findPreference("prefs_preview"));
        Intent preview = shadowOf(settings).getNextStartedActivity();
        assertTrue(preview.getBooleanExtra(AndroidLauncher.IS_PREVIEW, false));

        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class, preview).setup();
        assertEquals(1, overlays().size());
        // A pause and resume in preview must leave the activity running.
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
    }
}
