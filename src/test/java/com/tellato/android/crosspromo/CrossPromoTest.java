/*
 * Runs DownloadAdsTask against a local MockWebServer that stands in for the cross-promo API, with
 * its address set through the "crosspromo.api.url" system property. It covers four paths: filling
 * a ListView and opening an app on click, falling back to bundled ads for a listener, replacing a
 * stored copy only when the server's metadata says it is newer, and filling a PreferenceCategory.
 * The last test sends referral strings through CMTools. The `run` helper waits for the background
 * result and then drains the main looper, so each check sees what the task's result step did.
 * Request counts and paths show which calls the code made and in what order.
 */
package com.tellato.android.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceCategory;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.facebook.appevents.AppEventsLogger;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.crosspromo.components.CrossLinkPreference;
import com.tellato.android.crosspromo.domain.LinkedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.GzipSource;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

    /**
     * One promotion with its view and click event ids; the same body answers both the metadata
     * request and the list request.
     */
    private static final String PROMO = "{\"keyString\":\"key1\",\"lastModificationDate\":\"2020-01-02T00:00:00.000Z\","
            + "\"appPromotions\":[{\"sequenceNo\":1,\"adViewEventId\":\"view1\",\"adClickEventId\":\"click1\","
            + "\"app\":{\"previewImageURL\":\"http://127.0.0.1:9/a.png\",\"name\":\"com.example.other\",\"title\":\"Other app\",\"appDownloadURL\":\"market://details?id=com.example.other\"}}]}";

    /** A settings screen, as the wallpaper settings are. */
    public static class Settings extends PreferenceActivity {
    }

    /**
     * The property's value from before setUp replaced it; tearDown puts it back.
     */
    private final String closedUrl = System.getProperty("crosspromo.api.url");
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Points the API client at this test's server for the whole test.
        System.setProperty("crosspromo.api.url", server.url("/").toString());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the recorded events so index 0 in a test is that test's first event.
        Answers.getInstance().events.clear();
        AppEventsLogger.events.clear();
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("crosspromo.api.url", closedUrl);
        server.shutdown();
    }

    private static List<LinkedAd> run(DownloadAdsTask task) throws Exception {
        // get() returns once the background work is done; the result step is posted to the main
        // looper, which idle() then runs.
        List<LinkedAd> ads = task.execute().get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return ads;
    }

    private RecordedRequest next() throws InterruptedException {
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    /** The JSON body the API client sent (gzipped). */
    private static String body(RecordedRequest request) throws Exception {
        // The client gzips its request bodies, so the body is unzipped before it is read as UTF-8.
        return Okio.buffer(new GzipSource(request.getBody())).readUtf8();
    }

    @Test
    public void listIsFilledFromTheServerAndTappingAnItemOpensItAndSendsTheClick() throws Exception {
        server.enqueue(new MockResponse().setBody(PROMO));
        server.enqueue(new MockResponse().setBody(PROMO));
        // Responses are served in queue order: metadata, then the ad list, then an empty 204 reply
        // for the click event.
        server.enqueue(new MockResponse().setResponseCode(204));
        ListView list = new ListView(activity);
        DownloadAdsTask task = new DownloadAdsTask(list, activity, AdLocations.offerwall);
        final List<LinkedAd> shown = new ArrayList<>();
        task.setOnCrossViewListener(new OnCrossViewListener() {
            @Override
            public void onItemView(LinkedAd adApp) {
                shown.add(adApp);
            }
        });
        run(task);

        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Other app", ((TextView) row.findViewById(R.id.cross_promo_title)).getText().toString());
        // The view listener received the same ad object that the list holds at position 0.
        assertEquals(list.getItemAtPosition(0), shown.get(0));
        String app = activity.getPackageName();
        // The metadata request comes first and the full list second; both paths end with the
        // package name and the location.
        assertEquals("/crosspromo/v2/takeCrossPromoMetadataForApp/" + app + "/offerwall", next().getPath());
        assertEquals("/crosspromo/v2/takeCrossPromoForApp/" + app + "/offerwall", next().getPath());

        // A null view at position 0 is enough to run the list's item click handling.
        list.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.other",
                shadowOf(activity).getNextStartedActivity().getDataString());
        RecordedRequest click = next();
        assertEquals("/crosspromo/v2/saveClickEvent", click.getPath());
        String body = body(click);
        assertTrue(body, body.contains("\"clickedAppName\":\"com.example.other\"") && body.contains("\"key1\""));
        // The click is also logged as an Answers event carrying the click event id.
        assertEquals("click1", Answers.getInstance().events.get(0).attributes.get("event"));

        ListView again = new ListView(activity);
        run(new DownloadAdsTask(again, activity, AdLocations.offerwall));
        assertEquals("stored copy within 5 minutes", 1, again.getAdapter().getCount());
        // The third list run made no request, so the count stays at three: metadata, list and
        // click.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void serverFailureFallsBackToTheBundledAdsForTheListener() throws Exception {
        // A 500 reply makes the task hand the listener the three bundled ads.
        server.enqueue(new MockResponse().setResponseCode(500));
        final List<LinkedAd> heard = new ArrayList<>();
        run(new DownloadAdsTask(activity, AdLocations.launcher, new AdsLoadedListener() {
            @Override
            public void onAdLoaded(List<LinkedAd> ads) {
                heard.addAll(ads);
            }
        }));
        assertEquals(3, heard.size());
        assertEquals("Promoted app 1", heard.get(0).getTitle());
        assertEquals("CM_app1_click", heard.get(0).getClickEvent());
    }

    @Test
    public void staleCopyIsReplacedOnlyWhenTheServerHasANewerOne() throws Exception {
        DownloadAdsTask task = new DownloadAdsTask(activity, AdLocations.native_ads);
        List<LinkedAd> stored = Collections.singletonList(new LinkedAd(0, null, "market://details?id=com.example.stored",
                "Stored app", null, "com.example.stored", "view0", "click0", "key0", activity.getPackageName()));
        // Stores one ad whose second date is the same instant as PROMO's lastModificationDate
        // ("same date" below).
        task.serialiseAds(stored, new Date(0), new Date(1577923200000L));
        server.enqueue(new MockResponse().setBody(PROMO));
        // The metadata reports no newer date, so the stored ad is returned and the queued PROMO is
        // not fetched as a list.
        assertEquals("same date", "Stored app", run(new DownloadAdsTask(activity, AdLocations.native_ads)).get(0).getTitle());

        // With the second date at zero, the server's copy counts as newer.
        task.serialiseAds(stored, new Date(0), new Date(0));
        server.enqueue(new MockResponse().setBody(PROMO));
        server.enqueue(new MockResponse().setBody(PROMO));
        assertEquals("newer", "Other app", run(new DownloadAdsTask(activity, AdLocations.native_ads)).get(0).getTitle());
        // Three requests in all: one in the first run and two (metadata and list) in the second.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void preferenceCategoryGetsOnePreferencePerAd() throws Exception {
        // Sends the client back to the address read before setUp replaced it, away from this
        // test's server; the test then expects the three bundled ads.
        System.setProperty("crosspromo.api.url", closedUrl);
        PreferenceActivity settings = Robolectric.buildActivity(Settings.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceManager().createPreferenceScreen(activity);
        PreferenceCategory category = new PreferenceCategory(activity);
        screen.addPreference(category);
        run(new DownloadAdsTask(category, activity, AdLocations.wallapaper_settings));

        assertEquals(3, category.getPreferenceCount());
        CrossLinkPreference first = (CrossLinkPreference) category.getPreference(0);
        // Clicking the first preference opens the store page of the first bundled app.
        first.performClick(screen);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.crosspromo.app1",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cmReferralSendsTheDownloadEventOtherSourcesOnlyLog() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(204));
        // A referral from the CMflies source posts a download event and logs CM_install.
        CMTools.testDownloadRefferal("utm_source=CMflies&utm_campaign=com.example.clicked&utm_content=key9", activity);
        RecordedRequest sent = next();
        assertEquals("/crosspromo/v2/saveDownloadEvent", sent.getPath());
        String body = body(sent);
        assertTrue(body, body.contains("\"clickedAppName\":\"com.example.clicked\"") && body.contains("\"key9\""));
        assertEquals("CM_install", AppEventsLogger.events.get(0).first);

        CMTools.testDownloadRefferal("utm_source=google-play&utm_medium=organic", activity);
        // A referral from any other source sends no request and logs no new AppEventsLogger event;
        // it only records an Answers event named after the source.
        assertEquals(1, AppEventsLogger.events.size());
        assertEquals("google-play", Answers.getInstance().events.get(Answers.getInstance().events.size() - 1).attributes.get("event"));
        assertEquals(1, server.getRequestCount());
    }
}
