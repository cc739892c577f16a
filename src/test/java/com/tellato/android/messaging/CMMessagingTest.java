/*
 * Checks the messaging module as the app starts it: AppStartTestRunner creates the manifest's
 * content providers before the Application, so messaging is already initialised when each test
 * begins. Incoming push data goes through CMFirebaseMessagingService: a message inside its hour
 * window is broadcast at once, and one outside it gets an alarm that later starts
 * DelayedBroadcastService. Other tests cover topic subscription when the charger is connected,
 * token storage and registration against the local REGISTRY server, and PushDataParser. Static
 * state is shared across tests (the INITIALISED flag, the build type passed to initialise and the
 * REGISTRY server), so the tests that change it restore it.
 */
package com.tellato.android.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.tellato.android.messaging.domain.PushData;
import com.tellato.android.messaging.domain.PushDataParser;
import com.tellato.android.messaging.receiver.ChargerSubscribeReceiver;
import com.tellato.android.messaging.service.CMFirebaseInstanceIDService;
import com.tellato.android.messaging.service.CMFirebaseMessagingService;
import com.tellato.android.messaging.service.DelayedBroadcastService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(AppStartTestRunner.class)
public class CMMessagingTest {

    /** The push registry on this machine; Const reads its address once. */
    private static final MockWebServer REGISTRY = new MockWebServer();

    static {
        try {
            // Started in a static initializer so the registry address exists before any test runs;
            // the checked IOException is wrapped because a static initializer cannot throw it.
            REGISTRY.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("messaging.registry.url", REGISTRY.url("/api/register").toString());
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Nothing in this class calls initialise before this point, so a true result comes from
        // the app's own start.
        assertTrue("the app's Application initialises messaging", CMMessaging.isInitialised());
        shadowOf(app).clearBroadcastIntents();
        // Clears the topic set so each test sees only the subscriptions it caused.
        FirebaseMessaging.getInstance().topics.clear();
    }

    private void deliver(Map<String, String> data) {
        // Built through the service lifecycle so onCreate has run before a message is delivered.
        CMFirebaseMessagingService service = Robolectric.buildService(CMFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender").setData(data).build());
    }

    private static Map<String, String> message(int hourFrom, int hourTo) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Hello");
        data.put("hourFrom", String.valueOf(hourFrom));
        data.put("hourTo", String.valueOf(hourTo));
        return data;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> dataOf(Intent intent) {
        // Every broadcast checked must carry the messaging action; the data map travels as a
        // Serializable extra.
        assertEquals(Const.CM_MESSAGING_INTENT_ACTION, intent.getAction());
        return (Map<String, String>) intent.getSerializableExtra(Const.CM_REMOTE_MESSAGE_DATA);
    }

    @Test
    public void messageInsideItsHoursIsBroadcastAtOnce() {
        // Hours 0 to 23 cover the whole day, so the message is broadcast at once.
        deliver(message(0, 23));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("Hello", dataOf(sent.get(0)).get("title"));
    }

    @Test
    public void messageOutsideItsHoursWaitsForAnAlarmAtHourFrom() {
        // Wraps at midnight: at hour 23 the window is 0 to 0, which the current hour lies outside.
        int next = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        deliver(message(next, next));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(next, at.get(Calendar.HOUR_OF_DAY));
        // The alarm must fire in the future, not later today at an hour that has already passed.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());

        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(DelayedBroadcastService.class.getName(), started.getComponent().getClassName());
        // Runs the service with the alarm's saved intent, as the alarm would; only then is the
        // message broadcast.
        Robolectric.buildService(DelayedBroadcastService.class, started).create().startCommand(0, 1);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("Hello", dataOf(sent.get(0)).get("title"));
    }

    @Test
    public void eachDeferredMessageKeepsItsOwnAlarm() {
        // Two messages for the next hour and the one after, for example hours 11 and 12 at 10
        // o'clock.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        deliver(message((now + 1) % 24, (now + 1) % 24));
        deliver(message((now + 2) % 24, (now + 2) % 24));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Two alarms remain, so the second message did not replace the first one's alarm.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            Map<?, ?> data = (Map<?, ?>) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra(Const.CM_REMOTE_MESSAGE_DATA);
            // Each alarm fires at its own message's hourFrom.
            assertEquals(String.valueOf(at.get(Calendar.HOUR_OF_DAY)), data.get("hourFrom"));
        }
    }

    @Test
    public void messageBeforeInitialiseIsDropped() {
        CMMessaging.INITIALISED = false;
        try {
            deliver(message(0, 23));
            assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        } finally {
            // Restored in finally so later tests still find messaging initialised.
            CMMessaging.INITIALISED = true;
        }
    }

    @Test
    public void powerConnectedSubscribesToPackageAndCustomTopics() {
        CMMessaging.initialise(app, "release", new String[]{"news.daily"});
        new ChargerSubscribeReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        // The package topic is subscribed alongside the custom one.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("com_jalbeza_app_flies_lock_screen"));
        // The test expects the dot in "news.daily" to become an underscore in the topic name.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("news_daily"));
    }

    /** Runs the service that Firebase started next, as Android would: the app's INSTANCE_ID_EVENT service. */
    private void runStartedTokenService() {
        Intent started = shadowOf(app).getNextStartedService();
        // Resolving through the package manager checks that the manifest routes the started intent
        // to the token service.
        assertEquals(CMFirebaseInstanceIDService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        Robolectric.buildService(CMFirebaseInstanceIDService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void appStartMakesATokenWhoseServiceStoresItAndSubscribes() {
        int sent = REGISTRY.getRequestCount();
        runStartedTokenService();
        // The service stores the current token in the default shared preferences under
        // GCM_TOKEN_KEY.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PreferenceManager.getDefaultSharedPreferences(app).getString(Const.GCM_TOKEN_KEY, null));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("com_jalbeza_app_flies_lock_screen"));
        // No request reached the registry, as the message says for a release build.
        assertEquals("a release build registers nothing", sent, REGISTRY.getRequestCount());
    }

    @Test
    public void debugBuildRefreshesTheTokenAfterFiveSecondsAndRegistersTheFreshOneOnce() throws Exception {
        String first = FirebaseInstanceId.getInstance().getToken();
        CMMessaging.initialise(app, "debug", null);
        // Advances the main looper five seconds so the delayed refresh is posted to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The refresh runs on AsyncTask's serial executor: a task queued after it ends after it.
        FutureTask<Void> refreshed = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(refreshed);
        // Blocks until every task queued before it on the serial executor has finished.
        refreshed.get();
        int sent = REGISTRY.getRequestCount();
        // A single queued reply: the registry is expected to receive exactly one request.
        REGISTRY.enqueue(new MockResponse().setBody("ok"));
        runStartedTokenService(); // started at the app's start
        runStartedTokenService(); // started again by the refresh
        String fresh = FirebaseInstanceId.getInstance().getToken();
        assertFalse(fresh.equals(first));
        assertEquals("the fresh token is registered once", sent + 1, REGISTRY.getRequestCount());
        // The path holds the package name and the fresh token, not the first one.
        assertEquals("/api/register/" + app.getPackageName() + "/" + fresh, REGISTRY.takeRequest().getPath());
        // Switches back to a release build so later tests do not register tokens.
        CMMessaging.initialise(app, "release", null);
    }

    @Test
    public void parserTurnsDataMapIntoPushData() {
        Map<String, String> data = message(9, 17);
        data.put("content", "{\"url\":\"http://example.com\",\"kind\":\"promo\"}");
        data.put("testProd", "TRUE");
        data.put("timestamp", "not a number");
        PushData push = new PushDataParser(data).getValue();
        assertEquals("Hello", push.title);
        // hourFrom stays the raw string "9".
        assertEquals("9", push.hourFrom);
        // The content field is parsed from JSON into a map.
        assertEquals("promo", push.content.get("kind"));
        assertTrue(push.prodPush);
        // A timestamp that is not a number gives 0.
        assertEquals(0L, push.timeStamp);
        // A map without content leaves content null.
        assertNull(new PushDataParser(new HashMap<String, String>()).getValue().content);
    }
}
