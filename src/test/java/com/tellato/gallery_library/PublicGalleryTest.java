/*
 * Tests PublicGallery against a local REST server, the Firebase Auth and Realtime Database APIs,
 * and a local S3 endpoint. setUp clears the PublicGallery singleton by reflection, signs out and
 * wipes the database root. It also points the gallery.api.url system property at a MockWebServer
 * that answers each path from the answers map, and tearDown restores that property. The gallery's
 * work completes asynchronously, so tests poll with waitFor, which idles the main looper between
 * checks. Callback results collect in order in a single Recorder, whose indexes keep growing over
 * the course of a test.
 */
package com.tellato.gallery_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellato.android.cm_libs.R;
import com.tellato.gallery_library.data.FirebasePaintingData;
import com.tellato.gallery_library.data.FirebaseUserData;
import com.tellato.gallery_library.data.PublicGalleryData;
import com.tellato.gallery_library.helpers.Preferences;
import com.tellato.gallery_library.helpers.PublicGalleryTools;
import com.tellato.gallery_library.listeners.PublicGalleryCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class PublicGalleryTest {

    private Activity activity;
    /**
     * Serves the REST answers during each test and is shut down in tearDown.
     */
    private MockWebServer api;
    /** REST answers by request path. */
    private final Map<String, String> answers = new HashMap<>();
    private final Recorder recorder = new Recorder();
    /**
     * Holds the property's previous value so tearDown can put it back.
     */
    private String galleryUrl;

    /** Records what PublicGallery hands back. */
    private static class Recorder implements PublicGalleryCallback {
        /**
         * The list is synchronized because callbacks can add to it while the test thread polls its
         * size.
         */
        final List<Object> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onPaintingsDataRetrieved(List<FirebasePaintingData> paintings) {
            // A null list is stored as "none", so an error answer is told apart from a callback
            // that never came.
            calls.add(paintings == null ? "none" : paintings);
        }

        @Override
        public void onPaintingsDataChanged(FirebasePaintingData painting) {
            calls.add(painting);
        }

        @Override
        public void onUserDataChanged(FirebaseUserData user) {
            // A null user is stored as "refused", which is the result for a name already taken or
            // for a missing database.
            calls.add(user == null ? "refused" : user);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton field makes each test's init() build a new PublicGallery instead
        // of reusing one already signed in.
        Field instance = PublicGallery.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        FirebaseAuth.getInstance().signOut();
        // Wiping the database root keeps data written by earlier tests out of this one.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = new MockWebServer();
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getPath());
                // Any path without an entry answers 500, which is how a test makes a REST call
                // fail.
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        api.start();
        galleryUrl = System.getProperty("gallery.api.url");
        // The gallery reads its REST base URL from this property, so its requests reach the mock
        // server.
        System.setProperty("gallery.api.url", api.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("gallery.api.url", galleryUrl);
        api.shutdown();
    }

    /**
     * Polls for up to 20 seconds and fails with "timed out" after that. Each pass idles the main
     * looper so posted callbacks run, then sleeps 5 ms so background threads can make progress.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Counts are cumulative, so callers pass the total number of calls expected, not the number of
     * new ones.
     */
    private void waitForCalls(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.calls.size() >= count;
            }
        });
    }

    /**
     * Returns only once the gallery has a database reference, which needs the sign-in answer
     * delivered on the main looper.
     */
    private PublicGallery init() throws Exception {
        final PublicGallery gallery = PublicGallery.getInstance();
        gallery.init(activity, new PublicGallery.PublicGalleryBuilder());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery.getDatabaseReference() != null;
            }
        });
        return gallery;
    }

    private String uid() {
        // Reads the uid that init() stores in the prefs-common file; the first test checks that it
        // matches the signed-in user.
        return PublicGalleryTools.getFirebaseUserUID(activity, "prefs-common");
    }

    private DatabaseReference db(String path) {
        // All gallery data used by these tests lives under the test-public-directory root.
        return FirebaseDatabase.getInstance().getReference().child("test-public-directory/" + path);
    }

    /**
     * Uses a one-shot listener whose answer arrives when the main looper is idled. get(0) assumes
     * that delivery has happened, and the result is null for an absent path, which several
     * assertNull checks rely on.
     */
    private <T> T read(String path, Class<T> type) throws Exception {
        final List<DataSnapshot> got = new ArrayList<>();
        db(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                got.add(dataSnapshot);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return got.get(0).getValue(type);
    }

    /**
     * Sets only the fields that the filters and sorts under test look at.
     */
    private static FirebasePaintingData painting(String key, int status, int likes, long date) {
        FirebasePaintingData painting = new FirebasePaintingData();
        painting.setDataKey(key);
        painting.setProjectStatusId(status);
        painting.setLikesCount(likes);
        painting.setDate(date);
        return painting;
    }

    /**
     * Reduces a delivered painting list to its keys in order, so the sort order can be compared
     * directly.
     */
    private static List<String> keys(Object paintings) {
        List<String> keys = new ArrayList<>();
        for (Object painting : (List<?>) paintings) {
            keys.add(((FirebasePaintingData) painting).getDataKey());
        }
        return keys;
    }

    private void claimName(PublicGallery gallery, String name, String userKey) throws Exception {
        // Counting before the call lets a name be claimed partway through a test, after other
        // callbacks have already arrived.
        int before = recorder.calls.size();
        gallery.checkUserNameAvailability(name, userKey, recorder);
        waitForCalls(before + 1);
    }

    @Test
    public void initSignsInStoresTheUidAndReadsTheAppVersion() throws Exception {
        String pkg = activity.getPackageName();
        answers.put("/api/value/" + pkg + "/app-version", "{\"value\":\"7\"}");
        final PublicGallery gallery = init();
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), uid());
        // The wait ends once version 6 is reported out of date, which requires the fetched value 7
        // to have arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !gallery.isAppVersionUpToDate(6);
            }
        });
        assertTrue(gallery.isAppVersionUpToDate(7));
        // Both the current version and -1 count as up to date.
        assertTrue(gallery.isAppVersionUpToDate(-1));
    }

    @Test
    public void sendUploadsFilesToS3AndRecordsThePainting() throws Exception {
        PublicGallery gallery = init();
        final Map<String, String> uploads = new HashMap<>();
        MockWebServer s3 = new MockWebServer();
        s3.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // The body comes in signed chunks: "size;chunk-signature=..." lines, then the data.
                    Buffer body = new Buffer();
                    long size;
                    // The body is read chunk by chunk: parse the hex size before ";", copy that
                    // many bytes, then consume the line break that follows. For example,
                    // "1a;chunk-signature=..." gives 26 bytes. The loop ends at the final chunk of
                    // size 0.
                    while ((size = Long.parseLong(request.getBody().readUtf8LineStrict().split(";")[0], 16)) > 0) {
                        request.getBody().read(body, size);
                        request.getBody().readUtf8LineStrict();
                    }
                    byte[] bytes = body.readByteArray();
                    synchronized (uploads) {
                        uploads.put(request.getPath(), new String(bytes));
                    }
                    // The ETag is the hex MD5 of the payload, as S3 returns for a simple upload.
                    String md5 = ByteString.of(MessageDigest.getInstance("MD5").digest(bytes)).hex();
                    return new MockResponse().setHeader("ETag", "\"" + md5 + "\"");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        s3.start();
        AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials("key", "secret"));
        client.setEndpoint(s3.url("/").toString());
        // Path-style access puts the bucket in the request path, which is why the uploaded paths
        // start with /example-bucket/.
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        gallery.setAmazonS3Client(client);
        File dir = new File(Environment.getExternalStorageDirectory(), "project");
        dir.mkdirs();
        // Each file's content names the file, so an upload can be matched to its source.
        for (String name : new String[]{"p.json", "thumb.png", "template.png"}) {
            Files.write(new File(dir, name).toPath(), ("data of " + name).getBytes());
        }
        // Sets up a user record for this uid before anything is sent.
        claimName(gallery, "painter", uid());

        PublicGalleryData data = new PublicGalleryData();
        data.setJsonFilePath("project/p.json");
        data.setThumbFilePath("project/thumb.png");
        data.setTemplateFilePath("project/template.png");
        data.setProjectName("Sunset");
        data.setAuthorName("painter");
        data.setAuthorUid(uid());
        gallery.sendDataToServer(data);
        // Sending is asynchronous, so the test waits until the user record lists a painting.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !read("users/" + uid(), FirebaseUserData.class).getUserPaintings().isEmpty();
            }
        });

        String key = read("users/" + uid(), FirebaseUserData.class).getUserPaintings().get(0);
        FirebasePaintingData saved = read("paintings/" + key, FirebasePaintingData.class);
        // A newly sent painting is stored under paintings/ with status 1.
        assertEquals(1, saved.getProjectStatusId());
        assertEquals("Sunset", saved.getProjectName());
        assertEquals(uid(), saved.getProjectAuthorUID());
        // The project JSON, thumbnail and template each give one upload.
        assertEquals(3, uploads.size());
        for (String url : Arrays.asList(saved.getProjectJsonUrl(), saved.getThumbnailUrl(), saved.getTemplateUrl())) {
            String path = url.replace("https://cdn.gallery.example/", "/example-bucket/");
            assertTrue(url, uploads.containsKey(path));
        }
        assertEquals("data of p.json", uploads.get(saved.getProjectJsonUrl().replace("https://cdn.gallery.example/", "/example-bucket/")));

        // A template of the app's own is referenced by its path, not uploaded.
        data.setTemplateFilePath("templates/flower.png");
        gallery.sendDataToServer(data);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return read("users/" + uid(), FirebaseUserData.class).getUserPaintings().size() == 2;
            }
        });
        // The mock S3 server is no longer needed once both sends are recorded.
        s3.shutdown();
        key = read("users/" + uid(), FirebaseUserData.class).getUserPaintings().get(1);
        saved = read("paintings/" + key, FirebasePaintingData.class);
        assertTrue(saved.isLocalTemplate());
        assertEquals("templates/flower.png", saved.getLocalTemplatePath());
        assertNull(saved.getTemplateUrl());
        // Only two more uploads happen, JSON and thumbnail, bringing the total from 3 to 5.
        assertEquals(5, uploads.size());
    }

    @Test
    public void restListsAreSortedAndAnErrorAnswersNone() throws Exception {
        String pkg = activity.getPackageName();
        PublicGallery gallery = init();
        // a has 1 like and date 300, b has 5 likes and date 100, and c has 3 likes and date 200.
        String list = "[{\"dataKey\":\"a\",\"likesCount\":1,\"date\":300},{\"dataKey\":\"b\",\"likesCount\":5,\"date\":100},"
                + "{\"dataKey\":\"c\",\"likesCount\":3,\"date\":200}]";
        answers.put("/api/top/" + pkg + "/new", list);
        answers.put("/api/top/" + pkg + "/top", list);
        gallery.initNewPaintingsData(recorder);
        waitForCalls(1);
        // The "new" list comes back ordered by date, newest first: 300, 200, 100.
        assertEquals(Arrays.asList("a", "c", "b"), keys(recorder.calls.get(0)));
        gallery.initTopPaintingsData(recorder);
        waitForCalls(2);
        // The "top" list comes back ordered by likes, most first: 5, 3, 1.
        assertEquals(Arrays.asList("b", "c", "a"), keys(recorder.calls.get(1)));
        // No answer is registered for this path, so the server answers 500, the callback receives
        // null and a toast is shown.
        gallery.initBestMonthPaintingsData(recorder);
        waitForCalls(3);
        assertEquals("none", recorder.calls.get(2));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void databaseListsFindPaintingsInTheirDirectories() throws Exception {
        PublicGallery gallery = init();
        // Paintings are spread over the accepted, rejected and plain directories to check which
        // directories each list searches.
        db("paintings-accepted/a").setValue(painting("a", 2, 1, 100));
        db("paintings-accepted/b").setValue(painting("b", 2, 9, 50));
        db("paintings-rejected/r").setValue(painting("r", 3, 20, 300));
        db("paintings/m").setValue(painting("m", 1, 0, 200));
        FirebaseUserData author = new FirebaseUserData();
        // "gone" is in no directory any more.
        author.setUserPaintings(Arrays.asList("a", "r", "gone", "m", "b"));
        author.setUserLikedPaintings(Arrays.asList("b", "gone", "a"));
        db("users/" + uid()).setValue(author);

        gallery.initUserPaintingsData(recorder);
        waitForCalls(1);
        // The user's own list finds paintings in every directory and skips "gone". The order r, m,
        // a, b follows the dates 300, 200, 100, 50.
        assertEquals(Arrays.asList("r", "m", "a", "b"), keys(recorder.calls.get(0)));
        gallery.initAuthorPaintingsData(uid(), recorder);
        waitForCalls(2);
        // Only the accepted paintings are listed: r, m and gone are left out.
        assertEquals(Arrays.asList("b", "a"), keys(recorder.calls.get(1)));
        gallery.initAuthorLikedPaintings(uid(), recorder);
        waitForCalls(3);
        assertEquals(Arrays.asList("b", "a"), keys(recorder.calls.get(2)));
        // An author with no user record gets the "none" result.
        gallery.initAuthorPaintingsData("nobody", recorder);
        waitForCalls(4);
        assertEquals("none", recorder.calls.get(3));

        FirebasePaintingData stale = painting("m", 1, 0, 0);
        db("paintings/m/likesCount").setValue(4);
        // The stale copy has 0 likes; the callback must carry the 4 read back from the database.
        gallery.updateItemData(stale, recorder);
        waitForCalls(5);
        assertEquals(4, ((FirebasePaintingData) recorder.calls.get(4)).getLikesCount());
    }

    @Test
    public void likeTogglesEverywhereAndViewCounts() throws Exception {
        final PublicGallery gallery = init();
        final String user = uid();
        claimName(gallery, "fan", user);
        // The painting sits in two directories so the test can check that a like reaches both.
        db("paintings-accepted/p").setValue(painting("p", 2, 0, 1));
        db("paintings-top/p").setValue(painting("p", 2, 0, 1));
        FirebasePaintingData shown = read("paintings-accepted/p", FirebasePaintingData.class);
        ImageView star = new ImageView(activity);
        TextView count = new TextView(activity);

        // The star and the counter change at once, before any database write completes.
        gallery.launchLikeAction(shown, star, user, count, activity);
        assertEquals(R.drawable.rating_star_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals("1", count.getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return read("paintings-top/p", FirebasePaintingData.class).getLikesCount() == 1
                        && read("paintings-accepted/p", FirebasePaintingData.class).getLikesCount() == 1
                        && !read("users/" + user, FirebaseUserData.class).getUserLikedPaintings().isEmpty();
            }
        });
        // The likes map is keyed by the user's uid.
        assertTrue(read("paintings-top/p", FirebasePaintingData.class).getLikes().get(user));
        assertTrue(gallery.isStarSelected(shown, activity));
        // A like updates only the locations where the painting already exists; it does not create
        // one under paintings/.
        assertNull(read("paintings/p", FirebasePaintingData.class));

        // A second call on the same painting takes the like back.
        gallery.launchLikeAction(shown, star, user, count, activity);
        assertEquals(R.drawable.rating_star_empty, shadowOf(star.getDrawable()).getCreatedFromResId());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return read("paintings-top/p", FirebasePaintingData.class).getLikes().isEmpty();
            }
        });
        assertEquals(0, read("paintings-accepted/p", FirebasePaintingData.class).getLikesCount());
        assertTrue(read("users/" + user, FirebaseUserData.class).getUserLikedPaintings().isEmpty());
        // After one like and one unlike, the painting's key holds 1 in the prefs-common
        // preferences.
        assertEquals(1, (int) Preferences.getInteger(activity, "p", 0, "prefs-common"));

        gallery.launchViewAction(shown, activity);
        // Viewing raises the downloads count on the object passed in right away, and in the
        // database afterwards.
        assertEquals(1, shown.getDownloadsCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return read("paintings-top/p", FirebasePaintingData.class).getDownloadsCount() == 1;
            }
        });
        FirebasePaintingData waiting = painting("w", 1, 0, 1);
        // The status-1 painting's downloads count stays at 0 after a view.
        gallery.launchViewAction(waiting, activity);
        assertEquals(0, waiting.getDownloadsCount());
    }

    @Test
    public void userNameIsClaimedOnceAndNeedsTheDatabase() throws Exception {
        // Signed in, but the sign-in answer still waits on the main looper: no database yet.
        PublicGallery.getInstance().init(activity, new PublicGallery.PublicGalleryBuilder());
        PublicGallery.getInstance().checkUserNameAvailability("early", "k0", recorder);
        // The loop waits up to 10 seconds without idling the looper, so the sign-in answer cannot
        // be delivered in the meantime.
        for (int i = 0; i < 2000 && recorder.calls.isEmpty(); i++) {
            Thread.sleep(5);
        }
        // Idling afterwards lets the queued toast be shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("refused", recorder.calls.get(0));
        assertEquals("No database reference, restart application", ShadowToast.getTextOfLatestToast());

        PublicGallery gallery = init();
        claimName(gallery, "artist", "k1");
        assertEquals("artist", ((FirebaseUserData) recorder.calls.get(1)).getUserName());
        // A successful claim writes the user record under its key and maps the name to that key
        // under user-names.
        assertEquals("k1", read("users/k1", FirebaseUserData.class).getDataKey());
        assertEquals("artist", read("user-names/artist", String.class));
        // The same name claimed for another key is refused, and no user record is written for that
        // key.
        claimName(gallery, "artist", "k2");
        assertEquals("refused", recorder.calls.get(2));
        assertNull(read("users/k2", FirebaseUserData.class));
        assertTrue(PublicGalleryTools.validateUserName("artist"));
        // A name containing "/" fails validation.
        assertFalse(PublicGalleryTools.validateUserName("art/ist"));
    }

    @Test
    public void resumeClearsAnOversizedTempDirectory() throws Exception {
        PublicGallery gallery = init();
        File cached = new File(Environment.getExternalStorageDirectory(), gallery.getLocalTempDirectory() + "/cached.png");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // 11 << 20 gives an 11 MiB file.
            file.setLength(11 << 20);
        }
        gallery.onResume(activity, false);
        assertFalse(cached.exists());
        // The cached file is removed, but its directory is kept.
        assertTrue(cached.getParentFile().isDirectory());
    }

    @Test
    public void deniedTransactionsCompleteWithoutACrash() throws Exception {
        PublicGallery gallery = init();
        // While this static flag is set, database operations fail with a permission error. The
        // finally block clears it so later tests are not affected.
        FirebaseDatabase.denied = true;
        try {
            // One transaction on the user, then one per painting location for each action.
            gallery.launchLikeAction("p", uid());
            gallery.launchViewAction("p");
            // Counts the gallery's log lines that end in "Permission denied". All 11 failures must
            // be logged, showing that each failed transaction completed instead of crashing.
            waitFor(() -> {
                int denied = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gallery-library")) {
                    denied += item.msg.endsWith("Permission denied") ? 1 : 0;
                }
                return denied == 11;
            });
        } finally {
            FirebaseDatabase.denied = false;
        }
    }
}
