/*
 * Exercises AppRater's rating dialog and AppRaterService's reminder notifications under
 * Robolectric. Each test starts from a fresh Activity and empty analytics event lists, then calls
 * init() once per simulated launch, so launch counts build up in AppRater's stored preferences
 * across calls within a test. Each dialog button click is followed by idling the main looper, so
 * the click's handling has run before anything is asserted. The service tests start
 * AppRaterService directly and read the notification it posts under id 0, after setting the
 * foreground task list and the launch counts stored per hour.
 */
package com.tellato.apprater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.crashlytics.android.answers.Answers;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellato.android.common.tools.Anayltics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private static final String[] MESSAGES = {"first message", "second message", "third message"};

    private Activity activity;

    @Before
    public void setUp() {
        // The Activity is driven through its full start-up lifecycle before use, and it serves as
        // the context for AppRater, its preferences and the system services.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both event lists are cleared so that loggedEvents() and the index-0 lookup see only this
        // test's events.
        Answers.getInstance().events.clear();
        FirebaseAnalytics.getInstance(activity).events.clear();
    }

    /** Configured as LauncherActivity does. */
    private AppRater init() {
        // With minLaunches set to 3, the third call is the first to show the dialog. init()
        // returns null once the user has chosen never to be asked, which
        // dontAskStopsTheDialogForGood relies on.
        return new AppRater(activity).setMinDays(3).setMinLaunches(3).setNotifications(MESSAGES)
                .setIconResource("ic_launcher").setFlatIconResource("ic_launcher")
                .setLaunchingActivity("activities.SplashActivity").setAppTitle("Flies")
                .setShowNotifications(true).setShowRateDialog(true).init();
    }

    /**
     * Gathers the "event" attribute of each recorded custom event in logging order, so a test can
     * compare AppRater's analytics sequence as a list of names.
     */
    private List<String> loggedEvents() {
        List<String> names = new ArrayList<>();
        for (com.crashlytics.android.answers.CustomEvent event : Answers.getInstance().events) {
            names.add(event.attributes.get("event"));
        }
        return names;
    }

    @Test
    public void dialogShowsAfterMinimumLaunchesAndButtonsBehave() {
        init();
        init();
        // Two launches are still below the minimum of three.
        assertNull("no dialog before the threshold", ShadowAlertDialog.getLatestAlertDialog());

        init();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Rate Flies", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Flies"));
        // Showing the dialog is so far the only event logged.
        assertEquals(Collections.singletonList(Anayltics.ShowAppRaterDialog), loggedEvents());
        assertEquals(FirebaseAnalytics.Event.SELECT_CONTENT,
                FirebaseAnalytics.getInstance(activity).events.get(0).name);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the queued click handling, which dismisses the dialog and logs the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(loggedEvents().contains(Anayltics.AppRaterDialogClickNo));

        // "No" does not stop it: the next launch asks again; Rate opens the store.
        init();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Rate button starts an activity whose data is the market URI for this package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(loggedEvents().contains(Anayltics.AppRaterDialogClickRate));
    }

    @Test
    public void dontAskStopsTheDialogForGood() {
        // Three launches reach the threshold and show the dialog.
        for (int i = 0; i < 3; i++) {
            init();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedEvents().contains(Anayltics.AppRaterDialogClickDismiss));
        // Resetting means any dialog found after this point must come from the calls below.
        ShadowAlertDialog.reset();

        // The choice is persisted, so init(), build() and canShowDialog() on brand-new AppRater
        // instances all refuse to show the dialog.
        assertNull(init());
        new AppRater(activity).build(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new AppRater(activity).canShowDialog(activity));
    }

    @Test
    public void buildWithoutNotificationsStoresNone() {
        // As in a process where setNotifications was never called.
        new AppRater(activity).setNotifications(null).build(activity);
        // A default of 0 makes this pass whether build stores a size of 0 or stores nothing at
        // all.
        assertEquals(0, new PrefsHelper(Settings.APP_RATER, activity).getValue(Settings.NotificationsArraySize, 0));
    }

    private Notification runService() {
        // onStartCommand is called directly with an empty Intent, flags 0 and startId 1. The
        // result is the notification posted under id 0, or null if the service posted nothing.
        AppRaterService service = Robolectric.buildService(AppRaterService.class).create().get();
        service.onStartCommand(new Intent(), 0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void serviceNotifiesAtTheMostLaunchedHourWhenTheAppIsNotInFront() {
        init();
        // After a single launch and with no other hour holding launches, the service posts a
        // notification on this run.
        Notification notification = runService();
        assertNotNull(notification);
        assertEquals("first message", shadowOf(notification).getContentText().toString());
        assertEquals("Flies", shadowOf(notification).getContentTitle().toString());
        // A second run moves on to the next message in the configured array.
        notification = runService();
        assertEquals("second message", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap intent targets the launching activity, resolved against the app's package name.
        assertEquals(activity.getPackageName() + ".activities.SplashActivity", open.getComponent().getClassName());
    }

    @Test
    public void serviceStaysSilentWhenAppInFrontOrAnotherHourIsBest() {
        init();
        // A top task inside this package makes the app count as being in front, so the service
        // stays silent.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity.getPackageName(), "X");
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        assertNull(runService());

        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        // This is the next hour, wrapping around midnight: for example, 23 becomes 0.
        int otherHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        // Five launches stored under that hour outweigh the single launch of the current hour, so
        // now is not the best hour to notify.
        new PrefsHelper(Settings.APP_RATER, activity).setValue(String.valueOf(otherHour), 5L);
        assertNull(runService());
    }
}
