/*
 * Connects an Android app to a shared painting gallery by signing in to Firebase, anonymously when
 * no user is signed in, opening a database reference under a configured directory, uploading
 * painting files to an S3 bucket, and recording each painting's metadata in the database. Gallery
 * lists come from two sources: a REST service returns the new, top and month lists, while a user's
 * or author's paintings are assembled from chained single-value database reads across several
 * painting locations. Likes and views are applied as database transactions at every location where
 * a painting may be stored, and a user's record keeps the keys of their paintings and likes. init
 * must run first, because the database reference, S3 client, configuration and current activity
 * that later calls read are all set up there or in onResume. A nested builder carries the
 * configuration and its defaults.
 */
package com.tellato.gallery_library;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.gallery_library.data.DataType;
import com.tellato.gallery_library.data.FirebasePaintingData;
import com.tellato.gallery_library.data.FirebaseUserData;
import com.tellato.gallery_library.data.PublicGalleryData;
import com.tellato.gallery_library.data.SingleValueData;
import com.tellato.gallery_library.helpers.Preferences;
import com.tellato.gallery_library.helpers.PublicGalleryTools;
import com.tellato.gallery_library.listeners.PublicGalleryCallback;
import com.tellato.gallery_library.service.FireBaseLogicService;
import com.tellato.gallery_library.service.ServiceGenerator;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Logger;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * One instance holds all gallery state for the process. init and initDB fill the fields, and the
 * request methods read them later. When the database reference is still null, the methods that
 * check for it report null to their callback or show a toast instead of querying.
 */
@SuppressWarnings("ALL")
public class PublicGallery implements Const {
    /**
     * Replaced by both init and onResume, so it always refers to the most recently supplied
     * activity. It is used for toasts, preferences, the package name and runOnUiThread.
     */
    private Activity activity;
    /**
     * Created in initDB and replaceable through setAmazonS3Client. sendDataToServer skips the
     * whole upload and only logs when it is null.
     */
    private AmazonS3Client amazonS3Client;
    /**
     * Root reference under firebaseDirectory; it stays null until initDB runs. init uses its null
     * state to decide whether to initialize, and onResume uses it to decide whether to show the
     * restart toast.
     */
    private DatabaseReference databaseReference;
    private ChildEventListener childEventListenerForUpdating;
    /**
     * Guards the one-time setup in initDB. The Firebase SDK requires setPersistenceEnabled to be
     * called before any other use of the database instance, so this setup must not run twice.
     */
    private FirebaseDatabase firebaseDatabase;
    private String awsBucketName;
    /**
     * Filled from display metrics in onResume and stamped on every uploaded painting. Both stay 0
     * if onResume never ran before an upload.
     */
    private int screenW;
    private int screenH;
    /**
     * Set asynchronously by loadDBSettingsValues. While it is null, getCurrentMonthReferenceName
     * derives the month path from the device date.
     */
    private String currentMonthPath;
    private String firebaseDirectory;
    private String usersDirectory;
    /**
     * Path relative to external storage, derived in init as localDirectory plus "/.public_temp".
     */
    private String localTempDirectory;
    private String localDirectory;
    private String preferencesGlobalKey;
    /**
     * Threshold in megabytes; checkIfTempDirExist wipes the temp directory once its contents
     * exceed this size.
     */
    private int localTempDirectorySizeMB;
    private boolean isPersistenceEnabled;
    private String paintingsDirectory;
    private String newContentDirectory;

    /**
     * Upper bound on the length of a user's liked-paintings list, enforced in updateUserData.
     */
    private int pageRecordsLimit;
    /**
     * Overwritten by each list request with a fresh service for the list endpoint.
     */
    private FireBaseLogicService fireBaseLogicService;

    /**
     * Status codes: uploads are created with StatusModerate (1), and only StatusAccepted (2)
     * paintings pass the author filter and the UI-level like and view actions.
     */
    private int StatusAccepted = 2;
    private int StatusModerate = 1;
    /**
     * Latest app version reported by the settings service. It stays 0 until fetched, and any fetch
     * error resets it to 0, so isAppVersionUpToDate returns true for every v of 0 or more.
     */
    private int appVersion=0;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PublicGallery INSTANCE = null;

    /**
     * Public Gallery callbacks control
     */
    private Map<DatabaseReference, ValueEventListener> callbacksToDetach = new HashMap<>();
    /**
     * Listeners stored here are removed by detachCallbacksAndSyncs, which then clears both maps
     * and syncedReferences. Each map holds one listener per reference, so storing a second
     * listener for the same reference replaces the first, and only the later one gets removed.
     */
    private Map<DatabaseReference, ChildEventListener> callbacksToDetachChild = new HashMap<>();
    private List<DatabaseReference> syncedReferences = new ArrayList<>();

    /**
     * Private so that the only way to obtain an instance is getInstance.
     */
    private PublicGallery() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up with a
     * single instance. The instance outlives activities, which is why onResume refreshes the
     * stored activity.
     */
    public static synchronized PublicGallery getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PublicGallery();
        }
        return INSTANCE;
    }

    /**
     * Copies the builder's settings and then makes sure a Firebase user exists. If a user with a
     * uid is already signed in, initDB runs at once; otherwise it runs inside the sign-in
     * completion listener, so databaseReference stays null until that sign-in succeeds. Calling
     * init after the reference is set only re-copies the configuration.
     */
    public void init(final Activity activity, final PublicGalleryBuilder builder) {
        this.awsBucketName = builder.awsBucketName;
        this.firebaseDirectory = builder.firebaseDirectory;
        this.paintingsDirectory = builder.paintingsDirectory;
        this.usersDirectory = builder.usersDirectory;
        this.pageRecordsLimit = builder.pageRecordsLimit;
        this.localDirectory = builder.localDirectory;
        // Example: the default localDirectory "LocalDirectoryTest" gives
        // "LocalDirectoryTest/.public_temp".
        this.localTempDirectory = builder.localDirectory + "/.public_temp";
        this.localTempDirectorySizeMB = builder.localTempDirectorySizeMB;
        this.preferencesGlobalKey = builder.preferencesGlobalKey;
        this.isPersistenceEnabled = builder.isPersistence;
        this.newContentDirectory = builder.newContentDirectory;

        this.activity = activity;
        // Initialize Firebase Auth
        final FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // A non-null databaseReference means initialization already happened, so authentication
        // and database setup are skipped.
        if (databaseReference == null &&mAuth!=null) {
            if (mAuth.getCurrentUser() != null && mAuth.getCurrentUser().getUid() != null) {
                Log.d("gallery-library", "logged User uid: " + mAuth.getCurrentUser().getUid());
                initDB(builder);
            } else {
                try {
                    // The completion listener is bound to the activity, and Play services removes
                    // activity-scoped listeners when that activity stops. If the activity stops
                    // before sign-in finishes, initDB is not called from here.
                    mAuth.signInAnonymously()
                            .addOnCompleteListener(this.activity, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    if (!task.isSuccessful()) {
                                        Log.w("gallery-library", "signInAnonymously", task.getException());

                                        Toast.makeText(PublicGallery.this.activity, "Authentication failed.",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The uid is stored only when none is saved yet, so the
                                        // first stored uid stays in preferences even if a later
                                        // anonymous sign-in produces a different one.
                                        String storedUserUuid = Preferences.getString(PublicGallery.this.activity, "prefs-user-uuid", null, PublicGallery.this.preferencesGlobalKey);
                                        if (storedUserUuid == null) {
                                            Preferences.putString(PublicGallery.this.activity, "prefs-user-uuid", mAuth.getCurrentUser().getUid(), PublicGallery.this.preferencesGlobalKey);
                                        }
                                        Log.d("gallery-library", "store User uid: " + mAuth.getCurrentUser().getUid());
                                        initDB(builder);
                                    }
                                }
                            });
                } catch (Exception e) {
                    Log.e("gallery-library", "Can't initialize Public Gallery. Check Google Play Services availability");
                    Log.e("gallery-library", "error: ", e);
                }
            }
        } else {
            Log.e("gallery-library", "Can't initialize Public Gallery. Check Google Play Services availability");
        }
    }

    /**
     * Builds the S3 client and, on the first call only, configures the database and optionally
     * loads remote settings.
     */
    private void initDB(PublicGalleryBuilder builder) {
        final BasicAWSCredentials basicAWSCredentials = new BasicAWSCredentials(PublicGalleryTools.getA(), PublicGalleryTools.getB());
        // The S3 client is rebuilt on every call, while the database block below is guarded by
        // firebaseDatabase being null and therefore runs once.
        amazonS3Client = new AmazonS3Client(basicAWSCredentials);
        if (firebaseDatabase == null) {
            if (builder.isDebugLogger) {
                FirebaseDatabase.getInstance().setLogLevel(Logger.Level.DEBUG);
            }
            firebaseDatabase = FirebaseDatabase.getInstance();
            // Called before getReference, because the SDK accepts the persistence setting only
            // before the instance is otherwise used.
            firebaseDatabase.setPersistenceEnabled(isPersistenceEnabled);
            databaseReference = firebaseDatabase.getReference().child(firebaseDirectory);
            // When settings loading is disabled, appVersion stays 0 and the month path falls back
            // to the device date.
            if(!builder.disableLoadingSettings) loadDBSettingsValues();
        }
    }

    /**
     * Starts two independent requests to the settings service, keyed by the package name, a slash
     * and a DataType value. The network work runs on the io scheduler and the results arrive on
     * the main thread, and the two responses may complete in either order.
     */
    private void loadDBSettingsValues(){
        FireBaseLogicService service = ServiceGenerator.createService(FireBaseLogicService.class, "https://api.gallery.example/api/value/");
        service.getSingleValue(activity.getPackageName()+"/"+ DataType.APP_VERSION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SingleValueData>() {
            @Override
            public void onCompleted() {
                Log.d("gallery-library", "get app version: "+"onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d("gallery-library", "get app version: "+"Error: " + e.getMessage());
                appVersion=0;
            }

            @Override
            public void onNext(SingleValueData s) {
                Log.d("gallery-library", "appversion: " + s.getValue());
                // A null or non-numeric value makes Integer.valueOf throw here.
                appVersion=Integer.valueOf(s.getValue());
            }
        });
        service.getSingleValue(activity.getPackageName()+"/"+ DataType.CURRENT_MONTH_PATH)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SingleValueData>() {
                    @Override
                    public void onCompleted() {
                        Log.d("gallery-library", "get current month path: "+"onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("gallery-library", "get current month path: "+"Error: " + e.getMessage());
                        // On failure the month path is computed from the device date.
                        // currentMonthPath is still null at that point, so
                        // getCurrentMonthReferenceName builds the date-based name.
                        currentMonthPath=getCurrentMonthReferenceName();
                    }

                    @Override
                    public void onNext(SingleValueData s) {
                        Log.d("gallery-library", "getcurrent month path: " + s.getValue());
                        // A response without a value falls back to the date-based name, so after a
                        // response currentMonthPath is never left null.
                        if(s.getValue()!=null) {
                            currentMonthPath = s.getValue();
                        }else {
                            currentMonthPath=getCurrentMonthReferenceName();
                        }
                    }
                });
    }

    /**
     * Returns false only when v is below the remote version; v of -1 bypasses the check. Example:
     * with appVersion 5, v 4 gives false, v 5 gives true and v -1 gives true.
     */
    public boolean isAppVersionUpToDate(int v){
        Log.d("gallery-library", "local app version: "+v+"; latest app version: "+appVersion);
        if(v==-1){
            return true;
        }
        if(v<appVersion){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Refreshes the stored activity and the screen size used in uploads. If the database is not
     * ready it can show a restart hint; otherwise it maintains the temp directory.
     */
    public void onResume(final Activity activity, boolean showToast) {
        this.activity = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenH = metrics.heightPixels;
        screenW = metrics.widthPixels;
        if (databaseReference == null) {
            if(showToast) {
                // runOnUiThread lets the toast be shown even when onResume is called from a
                // background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Please, restart application to work properly", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            checkIfTempDirExist();
        }
    }

    /**
     * Locations tried, in this order, by the like and view transactions. The month entry uses the
     * remote path once it has loaded, and locations that don't hold the painting leave it
     * unchanged.
     */
    private String[] getPaintingsPossibleLocations() {
        return new String[]{"paintings-accepted",
                "paintings-top",
                "paintings-new",
                getCurrentMonthReferenceName(),
                "paintings"};
    }

    /**
     * Returns the remote month path if one was loaded, otherwise builds one from the current date.
     * Calendar.MONTH is zero-based, hence the +1, and months below 10 get a leading zero; for
     * example, month index 2 in year Y yields "paintings-month-top/Y-03".
     */
    private String getCurrentMonthReferenceName() {
        if(currentMonthPath==null) {
            Date today = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(today);
            int month = c.get(Calendar.MONTH) + 1;
            String monthS = c.get(Calendar.YEAR) + "-";
            return "paintings-month-top/" + monthS + ((month < 10) ? ("0" + month) : month);
        }else{
            return currentMonthPath;
        }
    }

    /**
     * Creates the local and temp directories if they are missing and then enforces the size limit.
     * Any exception, such as one caused by missing storage access, is caught and only logged.
     */
    private void checkIfTempDirExist() {
        try {
            File tempDir = new File(Environment.getExternalStorageDirectory() + "/" + localTempDirectory);
            if (!tempDir.exists()) {
                // mkdir creates a single level only, so the parent localDirectory has to exist
                // before the temp directory inside it can be created.
                File localDir = new File(Environment.getExternalStorageDirectory() + "/" + localDirectory);
                if (!localDir.exists()) {
                    localDir.mkdir();
                }
                tempDir.mkdir();

                // A second, fixed temp path is removed only on the run that creates the temp
                // directory.
                File oldTemp = new File(Environment.getExternalStorageDirectory() + "/MagicDrawing3/public_temp");
                if (oldTemp.exists()) {
                    Log.d("gallery-library", "Removing old temp directory");
                    deleteDirectory(oldTemp);
                }
            }
            double bytes = dirSize(tempDir);
            // Divides by 1,048,576 bytes per megabyte; for example, 15,728,640 bytes gives 15.0
            // MB, which exceeds the default limit of 10.
            double megaBytes = bytes / (1024 * 1024);
            Log.d("gallery-library", "Public temp directory size: " + megaBytes + " MB");
            if(megaBytes>localTempDirectorySizeMB){
                // Wipes everything in the temp directory and then recreates it empty, so later
                // writers still find the directory.
                deleteDirectory(tempDir);
                Log.d("gallery-library", "Public temp directory cleared" );
                tempDir.mkdir();
            }
        } catch (Exception e) {
            // From API 23 on, external storage needs a runtime permission, and the log message
            // reflects that assumption; older versions log the exception text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d("gallery-library", "Marshmallow: no permission for external storage");
            } else {
                Log.d("gallery-library", "Error checking temp directory: " + e.toString());
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory, so all children
     * must go before their parent. A directory whose listFiles returns null is attempted directly.
     */
    private static void deleteDirectory(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteDirectory(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Recursively sums the byte lengths of all files below dir; it returns 0 when dir does not
     * exist.
     */
    private static long dirSize(File dir) {
        if (dir.exists()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                if (fileList[i].isDirectory()) {
                    result += dirSize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
            return result; // return the file size
        }
        return 0;
    }


    /**
     * Runs on a background thread because each putObject call blocks. Up to three files are
     * uploaded under firebaseDirectory/T/, where T is one shared timestamp. The metadata is then
     * written under paintingsDirectory with a new push key, and that key is added to the user's
     * record.
     */
    public void sendDataToServer(final PublicGalleryData imageData) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (PublicGalleryTools.isNetAvailable(activity)) {
                    if (amazonS3Client != null && databaseReference != null) {
                        try {
                            final FirebasePaintingData firebasePaintingData = new FirebasePaintingData();
                            AccessControlList fileAcl = new AccessControlList();
                            // Grants public read on every uploaded object, so the stored URLs can
                            // be fetched without credentials.
                            fileAcl.grantPermission(GroupGrantee.AllUsers, Permission.Read);
                            PutObjectRequest putObjectRequest;
                            // One timestamp T names the folder and all the keys; for example, the
                            // keys become firebaseDirectory/T/T.dat, T_thumb.png and
                            // T_template.png.
                            long timestamp = System.currentTimeMillis();
                            String key;
                            if (imageData.getJsonFilePath() != null) {
                                key = timestamp + ".dat";
                                putObjectRequest = new PutObjectRequest(awsBucketName,
                                        firebaseDirectory + "/" + timestamp + "/" + key, new File(Environment.getExternalStorageDirectory() + "/" + imageData.getJsonFilePath()))
                                        .withAccessControlList(fileAcl);
                                amazonS3Client.putObject(putObjectRequest);
                                // The stored URL is a fixed host followed by the object key of the
                                // upload just made.
                                firebasePaintingData.setProjectJsonUrl("https://cdn.gallery.example/" + putObjectRequest.getKey());
                            }
                            if (imageData.getThumbFilePath() != null) {
                                key = timestamp + "_thumb.png";
                                putObjectRequest = new PutObjectRequest(awsBucketName,
                                        firebaseDirectory + "/" + timestamp + "/" + key, new File(Environment.getExternalStorageDirectory() + "/" + imageData.getThumbFilePath()))
                                        .withAccessControlList(fileAcl);
                                amazonS3Client.putObject(putObjectRequest);
                                firebasePaintingData.setThumbnailUrl("https://cdn.gallery.example/" + putObjectRequest.getKey());
                            }
                            if (imageData.getTemplateFilePath() != null) {
                                String templatePath=imageData.getTemplateFilePath();
                                // Template paths containing "templates" are not uploaded; the
                                // painting records only the path and a local-template flag.
                                if(templatePath.contains("templates")){
                                    firebasePaintingData.setLocalTemplate(true);
                                    firebasePaintingData.setLocalTemplatePath(templatePath);
                                }else{
                                    key = timestamp + "_template.png";
                                    putObjectRequest = new PutObjectRequest(awsBucketName,
                                            firebaseDirectory + "/" + timestamp + "/" + key, new File(Environment.getExternalStorageDirectory() + "/" + imageData.getTemplateFilePath()))
                                            .withAccessControlList(fileAcl);
                                    amazonS3Client.putObject(putObjectRequest);
                                    firebasePaintingData.setTemplateUrl("https://cdn.gallery.example/" + putObjectRequest.getKey());
                                }

                            }
                            // New paintings start in moderation status, so the author lists and
                            // the UI like and view actions skip them until their status becomes 2.
                            firebasePaintingData.setProjectStatusId(StatusModerate);
                            firebasePaintingData.setScreenWidth(screenW);
                            firebasePaintingData.setScreenHeight(screenH);
                            firebasePaintingData.setProjectAuthor(imageData.getAuthorName());
                            firebasePaintingData.setProjectName(imageData.getProjectName());
                            firebasePaintingData.setProjectAuthorUID(imageData.getAuthorUid());
                            firebasePaintingData.setDate(System.currentTimeMillis());
                            // push() generates a unique, time-ordered key on the client without
                            // writing anything. The key serves both as the node name and as the
                            // painting's dataKey.
                            String paintingKey = databaseReference.push().getKey();
                            firebasePaintingData.setDataKey(paintingKey);
                            Log.d("gallery-library", paintingKey);
                            databaseReference.child(paintingsDirectory).child(paintingKey).setValue(firebasePaintingData);

                            String userUID = PublicGalleryTools.getFirebaseUserUID(activity, preferencesGlobalKey);
                            // The key is appended to the user's painting list only if that user's
                            // record already exists; updateUserData leaves a missing record
                            // unchanged.
                            updateUserData(userUID, null, paintingKey);

                            Anayltics.logPublicGalleryEvent(PublicGallery.this.activity, Anayltics.PGSendPicture);
                        } catch (Exception e) {
                            Log.e("gallery-library", "Error sending data", e);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "Unable to send picture, try to set proper time on device and restart application", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        Log.d("gallery-library", "Client is null");
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the new-paintings list from the REST service. The AsyncTask only starts the
     * subscription; the request runs on the io scheduler and callbacks arrive on the main thread.
     * onNext batches accumulate until onCompleted, which sorts them newest first and hands the
     * list to the callback.
     */
    public void initNewPaintingsData(final PublicGalleryCallback publicGalleryCallback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Anayltics.logPublicGalleryEvent(PublicGallery.this.activity, Anayltics.PGShowNEW);
                final ArrayList<FirebasePaintingData> firebasePaintingDataList = new ArrayList<>();
                fireBaseLogicService = ServiceGenerator.createService(FireBaseLogicService.class, "https://api.gallery.example/api/top/");
                fireBaseLogicService.getPaintings(activity.getPackageName()+"/"+DataType.NEW).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<FirebasePaintingData[]>() {
                    @Override
                    public void onCompleted() {
                        Log.d("gallery-library", "initNewPaintingsData: " + "onCompleted");
                        if (publicGalleryCallback != null) {
                            // Sorting is skipped for fewer than two items. Null entries compare as
                            // equal to everything, so they are not moved relative to their
                            // neighbours.
                            if (firebasePaintingDataList.size() > 1)
                                Collections.sort(firebasePaintingDataList, new Comparator<FirebasePaintingData>() {
                                    @Override
                                    public int compare(FirebasePaintingData firstPaintingData, FirebasePaintingData secondPaintingData) {
                                        // newest first
                                        if(secondPaintingData!=null&&firstPaintingData!=null) {
                                            // Comparing the second date to the first orders by
                                            // date descending; for example, dates 100 and 300 come
                                            // out as 300 then 100.
                                            return Long.valueOf(secondPaintingData.date).compareTo(Long.valueOf(firstPaintingData.date));
                                        }else {
                                            return 0;
                                        }
                                    }
                                });
                            publicGalleryCallback.onPaintingsDataRetrieved(firebasePaintingDataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Because results are observed on the main thread, the toast can be shown
                        // directly. The error message is logged as an analytics item id, and the
                        // callback receives null.
                        Toast.makeText(activity, "Error: "+e.getMessage()+" Try later", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, e.getMessage());
                        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        publicGalleryCallback.onPaintingsDataRetrieved(null);
                    }

                    @Override
                    public void onNext(FirebasePaintingData[] paintings) {
                        Log.d("gallery-library", "initNewPaintingsData: "+"new size: " + paintings.length);
                        firebasePaintingDataList.addAll(Arrays.asList(paintings));
                    }
                });
            }
        });
    }

    /**
     * Same flow as the new list but for the TOP list, sorted by likesCount with the most-liked
     * first.
     */
    public void initTopPaintingsData(final PublicGalleryCallback publicGalleryCallback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Anayltics.logPublicGalleryEvent(PublicGallery.this.activity, Anayltics.PGShowTOP);
                final ArrayList<FirebasePaintingData> firebasePaintingDataList = new ArrayList<FirebasePaintingData>();
                fireBaseLogicService = ServiceGenerator.createService(FireBaseLogicService.class, "https://api.gallery.example/api/top/");
                fireBaseLogicService.getPaintings(activity.getPackageName()+"/"+DataType.TOP).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<FirebasePaintingData[]>() {
                    @Override
                    public void onCompleted() {
                        Log.d("gallery-library", "initTopPaintingsData: "+"onCompleted");
                        if (publicGalleryCallback != null) {
                            if (firebasePaintingDataList.size() > 1)
                                Collections.sort(firebasePaintingDataList, new Comparator<FirebasePaintingData>() {
                                    @Override
                                    public int compare(FirebasePaintingData firstPaintingData, FirebasePaintingData secondPaintingData) {
                                        // Subtracting first from second sorts in descending order;
                                        // for example, compare(first with 7, second with 3)
                                        // returns -4, so 7 comes before 3.
                                        return secondPaintingData.likesCount - firstPaintingData.likesCount;
                                    }
                                });
                            publicGalleryCallback.onPaintingsDataRetrieved(firebasePaintingDataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("gallery-library", "initTopPaintingsData: "+"Error: " + e.getMessage());
                        Toast.makeText(activity, "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, e.getMessage());
                        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        publicGalleryCallback.onPaintingsDataRetrieved(null);
                    }

                    @Override
                    public void onNext(FirebasePaintingData[] paintings) {
                        Log.d("gallery-library", "initTopPaintingsData: "+"new size: " + paintings.length);
                        firebasePaintingDataList.addAll(Arrays.asList(paintings));
                    }
                });
            }
        });
    }

    /**
     * Same flow as the top list, but it requests the TOP_MONTH list.
     */
    public void initBestMonthPaintingsData(final PublicGalleryCallback publicGalleryCallback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Anayltics.logPublicGalleryEvent(PublicGallery.this.activity, Anayltics.PGShowMONTH);
                final ArrayList<FirebasePaintingData> firebasePaintingDataList = new ArrayList<FirebasePaintingData>();
                fireBaseLogicService = ServiceGenerator.createService(FireBaseLogicService.class, "https://api.gallery.example/api/top/");
                fireBaseLogicService.getPaintings(activity.getPackageName()+"/"+DataType.TOP_MONTH).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<FirebasePaintingData[]>() {
                    @Override
                    public void onCompleted() {
                        Log.d("gallery-library", "initBestMonthPaintingsData: "+"onCompleted");
                        if (publicGalleryCallback != null) {
                            if (firebasePaintingDataList.size() > 1)
                                Collections.sort(firebasePaintingDataList, new Comparator<FirebasePaintingData>() {
                                    @Override
                                    public int compare(FirebasePaintingData firstPaintingData, FirebasePaintingData secondPaintingData) {
                                        return secondPaintingData.likesCount - firstPaintingData.likesCount;
                                    }
                                });
                            publicGalleryCallback.onPaintingsDataRetrieved(firebasePaintingDataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("gallery-library", "initBestMonthPaintingsData: "+"Error: " + e.getMessage());
                        Toast.makeText(activity, "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, e.getMessage());
                        FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        publicGalleryCallback.onPaintingsDataRetrieved(null);
                    }

                    @Override
                    public void onNext(FirebasePaintingData[] paintings) {
                        Log.d("gallery-library", "initBestMonthPaintingsData: "+"new size: " + paintings.length);
                        firebasePaintingDataList.addAll(Arrays.asList(paintings));
                    }
                });
            }
        });
    }


    /**
     * Reads the current user's userPaintings keys, then looks up each key in paintings-accepted,
     * then paintings-rejected, then paintings. The callback fires once the number of found
     * paintings plus the number missing everywhere equals the number of keys, and an empty key
     * list reports null.
     */
    public void initUserPaintingsData(final PublicGalleryCallback publicGalleryCallback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Anayltics.logPublicGalleryEvent(PublicGallery.this.activity, Anayltics.PGShowMY);
                final ArrayList<FirebasePaintingData> firebasePaintingDataList = new ArrayList<>();
                if (databaseReference != null) {
                    databaseReference.child(usersDirectory).child(PublicGalleryTools.getFirebaseUserUID(activity, preferencesGlobalKey)).child("userPaintings").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            {
                                final long size = dataSnapshot.getChildrenCount();
                                // A one-element array serves as a mutable counter that the
                                // anonymous listeners can capture. Only the last fallback lookup
                                // increments it, and Firebase delivers these callbacks on the main
                                // thread, so the updates happen one at a time.
                                final int[] missing = {0};
                                Log.d("gallery-library", "User ASK size: " + size);
                                if (size == 0) {
                                    publicGalleryCallback.onPaintingsDataRetrieved(null);
                                } else {
                                    for (DataSnapshot dsd : dataSnapshot.getChildren()) {
                                        final String paintingKey = dsd.getValue(String.class);
                                        if (paintingKey != null) {

                                            // Each key gets its own chain of reads, so results
                                            // arrive in any order; sortUserPaintigns restores date
                                            // order at the end.
                                            databaseReference.child("paintings-accepted").child(paintingKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    FirebasePaintingData firebasePaintingData = dataSnapshot.getValue(FirebasePaintingData.class);
                                                    if (firebasePaintingData != null) {
                                                        firebasePaintingDataList.add(firebasePaintingData);

                                                        // Example: with 3 keys, two found in accepted and
                                                        // one found nowhere, missing ends at 1, and 2 + 1 =
                                                        // 3 triggers delivery exactly when the last lookup
                                                        // finishes.
                                                        if (size == firebasePaintingDataList.size() + missing[0]) {
                                                            sortUserPaintigns(firebasePaintingDataList, publicGalleryCallback);
                                                        }
                                                    } else {
                                                        databaseReference.child("paintings-rejected").child(paintingKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                FirebasePaintingData firebasePaintingData = dataSnapshot.getValue(FirebasePaintingData.class);
                                                                if (firebasePaintingData != null) {
                                                                    firebasePaintingDataList.add(firebasePaintingData);

                                                                    if (size == firebasePaintingDataList.size() + missing[0]) {
                                                                        sortUserPaintigns(firebasePaintingDataList, publicGalleryCallback);
                                                                    }
                                                                } else {
                                                                    databaseReference.child("paintings").child(paintingKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                                            FirebasePaintingData firebasePaintingData = dataSnapshot.getValue(FirebasePaintingData.class);
                                                                            if (firebasePaintingData != null) {
                                                                                firebasePaintingDataList.add(firebasePaintingData);
                                                                            } else {
                                                                                missing[0]++;
                                                                            }
                                                                            // This check covers both outcomes of the last
                                                                            // fallback, because a miss here also advances the
                                                                            // count toward size.
                                                                            if (size == firebasePaintingDataList.size() + missing[0]) {
                                                                                sortUserPaintigns(firebasePaintingDataList, publicGalleryCallback);
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onCancelled(DatabaseError databaseError) {

                                                                        }
                                                                    });
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A failed read of the user record reports null.
                            publicGalleryCallback.onPaintingsDataRetrieved(null);
                        }
                    });
                } else {
                    publicGalleryCallback.onPaintingsDataRetrieved(null);
                }
            }
        });
    }

    /**
     * Sorts the user's own paintings newest first without any status filter, so paintings in
     * moderation and rejected ones are included.
     */
    private void sortUserPaintigns(ArrayList<FirebasePaintingData> paintings, PublicGalleryCallback publicGalleryCallback) {
        if (paintings.size() > 1)
            Collections.sort(paintings, new Comparator<FirebasePaintingData>() {
                @Override
                public int compare(FirebasePaintingData firstPaintingData, FirebasePaintingData secondPaintingData) {
                    if(secondPaintingData!=null&&firstPaintingData!=null) {
                        // newest first
                        return Long.valueOf(secondPaintingData.date).compareTo(Long.valueOf(firstPaintingData.date));
                    }else {
                        return 0;
                    }
                }
            });
        publicGalleryCallback.onPaintingsDataRetrieved(paintings);
    }

    /**
     * Uses the same three-location lookup as initUserPaintingsData for any author uid. It ends in
     * sortAuthorsPaintigns, so only accepted paintings, sorted by likes, reach the callback; a
     * null uid reports null.
     */
    public void initAuthorPaintingsData(final String authorUID, final PublicGalleryCallback publicGalleryCallback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Anayltics.logPublicGalleryEvent(PublicGallery.this.activity, Anayltics.PGShowAuthor);
                final ArrayList<FirebasePaintingData> firebasePaintingDataList = new ArrayList<>();
                if (databaseReference != null && authorUID != null) {
                    databaseReference.child(usersDirectory).child(authorUID).child("userPaintings").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            {
                                final long size = dataSnapshot.getChildrenCount();
                                final int[] missing = {0};
                                Log.d("gallery-library", "User " + authorUID + " ASK size: " + size);
                                if (size == 0) {
                                    publicGalleryCallback.onPaintingsDataRetrieved(null);
                                } else {
                                    for (DataSnapshot dsd : dataSnapshot.getChildren()) {
                                        final String paintingKey = dsd.getValue(String.class);
                                        if (paintingKey != null) {
                                            databaseReference.child("paintings-accepted").child(paintingKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    FirebasePaintingData firebasePaintingData = dataSnapshot.getValue(FirebasePaintingData.class);
                                                    if (firebasePaintingData != null) {
                                                        firebasePaintingDataList.add(firebasePaintingData);

                                                        if (size == firebasePaintingDataList.size() + missing[0]) {
                                                            sortAuthorsPaintigns(firebasePaintingDataList, publicGalleryCallback);
                                                        }
                                                    } else {
                                                        databaseReference.child("paintings-rejected").child(paintingKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                FirebasePaintingData firebasePaintingData = dataSnapshot.getValue(FirebasePaintingData.class);
                                                                if (firebasePaintingData != null) {
                                                                    firebasePaintingDataList.add(firebasePaintingData);

                                                                    if (size == firebasePaintingDataList.size() + missing[0]) {
                                                                        sortAuthorsPaintigns(firebasePaintingDataList, publicGalleryCallback);
                                                                    }
                                                                } else {
                                                                    databaseReference.child("paintings").child(paintingKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                                            FirebasePaintingData firebasePaintingData = dataSnapshot.getValue(FirebasePaintingData.class);
                                                                            if (firebasePaintingData != null) {
                                                                                firebasePaintingDataList.add(firebasePaintingData);
                                                                            } else {
                                                                                missing[0]++;
                                                                            }
                                                                            if (size == firebasePaintingDataList.size() + missing[0]) {
                                                                                sortAuthorsPaintigns(firebasePaintingDataList, publicGalleryCallback);
                                                                            }
                                                                        }
                                                                        @Override
                                                                        public void onCancelled(DatabaseError databaseError) {

                                                                        }
                                                                    });
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            publicGalleryCallback.onPaintingsDataRetrieved(null);
                        }
                    });
                } else {
                    publicGalleryCallback.onPaintingsDataRetrieved(null);
                }
            }
        });
    }


    /**
     * Keeps only paintings with status 2 and sorts them by likes, most first. If none are accepted
     * the callback gets an empty list, unlike the null sent when the key list is empty.
     */
    private void sortAuthorsPaintigns(ArrayList<FirebasePaintingData> paintings, PublicGalleryCallback publicGalleryCallback) {
        final ArrayList<FirebasePaintingData> firebasePaintingDataList = new ArrayList<>();
        for (FirebasePaintingData paintingData : paintings) {
            // Logs the toString form of every candidate before filtering.
            Log.d("gallery-library", "filtering: " + paintingData.toString());
            if (paintingData.getProjectStatusId() == StatusAccepted) {
                firebasePaintingDataList.add(paintingData);
            }
        }

        if (firebasePaintingDataList.size() > 1)
            Collections.sort(firebasePaintingDataList, new Comparator<FirebasePaintingData>() {
                @Override
                public int compare(FirebasePaintingData firstPaintingData, FirebasePaintingData secondPaintingData) {
                    return secondPaintingData.likesCount - firstPaintingData.likesCount;
                }
            });

        publicGalleryCallback.onPaintingsDataRetrieved(firebasePaintingDataList);
    }

    /**
     * Reads the author's userLikedPaintings keys and looks each one up only in paintings-accepted;
     * keys not found there count as missing right away. The result passes through the same status
     * filter and likes sort as the author list.
     */
    public void initAuthorLikedPaintings(final String authorUID, final PublicGalleryCallback publicGalleryCallback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Anayltics.logPublicGalleryEvent(PublicGallery.this.activity, Anayltics.PGShowAuthorLiked);
                final ArrayList<FirebasePaintingData> firebasePaintingDataList = new ArrayList<>();
                if (databaseReference != null && authorUID != null) {
                    databaseReference.child(usersDirectory).child(authorUID).child("userLikedPaintings").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            {
                                final long size = dataSnapshot.getChildrenCount();
                                final int[] missing = {0};
                                Log.d("gallery-library", "User ASK size: " + size);

                                if (size == 0) {
                                    publicGalleryCallback.onPaintingsDataRetrieved(null);
                                } else {
                                    for (DataSnapshot dsd : dataSnapshot.getChildren()) {
                                        final String paintingKey = dsd.getValue(String.class);
                                        if (paintingKey != null) {
                                            databaseReference.child("paintings-accepted").child(paintingKey).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    FirebasePaintingData firebasePaintingData = dataSnapshot.getValue(FirebasePaintingData.class);
                                                    if (firebasePaintingData != null) {
                                                        firebasePaintingDataList.add(firebasePaintingData);
                                                    } else {
                                                        missing[0]++;
                                                    }
                                                    // Runs after both a hit and a miss, so the final
                                                    // lookup to finish triggers delivery whatever its
                                                    // outcome.
                                                    if (size == firebasePaintingDataList.size() + missing[0]) {
                                                        sortAuthorsPaintigns(firebasePaintingDataList, publicGalleryCallback);
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            publicGalleryCallback.onPaintingsDataRetrieved(null);
                        }
                    });
                } else {
                    publicGalleryCallback.onPaintingsDataRetrieved(null);
                }
            }
        });
    }

    /**
     * Re-reads one painting by its dataKey, first in paintings-accepted and then in paintings, and
     * reports the fresh copy through onPaintingsDataChanged. If it exists in neither, the callback
     * is never called.
     */
    public void updateItemData(final FirebasePaintingData firebasePaintingData, final PublicGalleryCallback publicGalleryCallback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                databaseReference.child("paintings-accepted").child(firebasePaintingData.getDataKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // This local variable shadows the method parameter; the callback
                            // receives the freshly read copy, not the object that was passed in.
                            FirebasePaintingData firebasePaintingData = dataSnapshot.getValue(FirebasePaintingData.class);
                            if (publicGalleryCallback != null) {
                                publicGalleryCallback.onPaintingsDataChanged(firebasePaintingData);
                            }
                        } else {
                            databaseReference.child("paintings").child(firebasePaintingData.getDataKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        FirebasePaintingData firebasePaintingData = dataSnapshot.getValue(FirebasePaintingData.class);
                                        if (publicGalleryCallback != null) {
                                            publicGalleryCallback.onPaintingsDataChanged(firebasePaintingData);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        });
    }

    /**
     * Updates a user record inside a transaction: a non-null newPaintingKey is appended, and a
     * non-null likedPaintingKey is toggled in the liked list. Example: with a limit of 200 and 200
     * liked keys, liking a new painting removes index 0 first, so the list stays at 200.
     */
    public void updateUserData(final String userKey, final String likedPaintingKey, final String newPaintingKey) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                databaseReference.child(usersDirectory).child(userKey).runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        // Firebase may call the handler several times, the first time possibly
                        // with null if nothing is cached, and reruns it when the server value
                        // differs. Returning the unchanged null is how a missing record is left
                        // uncreated.
                        FirebaseUserData p = mutableData.getValue(FirebaseUserData.class);
                        if (p == null) {
                            // No data at this location, report success unchanged
                            return Transaction.success(mutableData);
                        }

                        if (newPaintingKey != null) {
                            // if new painting operation, we store all user's paintings
                            p.userPaintings.add(newPaintingKey);
                        }

                        if (likedPaintingKey != null) {
                            // if like/unlike painting operation, we store reduced number of user's liked paintings
                            if (p.userLikedPaintings.contains(likedPaintingKey)) {
                                // remove with a String argument removes by value, whereas
                                // remove(0) below removes by index, dropping the oldest entry.
                                p.userLikedPaintings.remove(likedPaintingKey);
                            } else {
                                if (p.userLikedPaintings.size() >= pageRecordsLimit) {
                                    p.userLikedPaintings.remove(0);
                                }
                                p.userLikedPaintings.add(likedPaintingKey);
                            }
                        }
                        // Writes the whole user object back, including both lists.
                        mutableData.setValue(p);
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean committed,
                                           DataSnapshot dataSnapshot) {
                        // Transaction completed
                        Log.d("gallery-library", "postTransaction:onComplete:userKey: " + (databaseError == null ? dataSnapshot.getKey() : databaseError.getMessage()));
                    }
                });
            }
        });
    }


    /**
     * Toggles one user's like on a painting: it first updates the user's liked list, then runs a
     * transaction at each possible location. Each transaction flips membership in the likes map,
     * adjusts likesCount by one, and records 1 (now unliked) or 2 (now liked) in preferences under
     * the painting key.
     */
    public void launchLikeAction(final String paintingKey, final String user) {
        Log.d("gallery-library", "like action launched: painting: " + paintingKey + " user: " + user);
        updateUserData(user, paintingKey, null);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (final String location : getPaintingsPossibleLocations()) {
                    // Each location gets its own independent transaction; locations without the
                    // painting return success unchanged, so only real copies change.
                    databaseReference.child(location).child(paintingKey).runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            FirebasePaintingData p = mutableData.getValue(FirebasePaintingData.class);
                            if (p == null) {
                                // No data at this location, report success unchanged
                                return Transaction.success(mutableData);
                            }
                            if (p.likes.containsKey(user)) {
                                // Unstar the painting and remove self from likes
                                p.likesCount = p.likesCount - 1;
                                p.likes.remove(user);
                                // This preference write happens inside doTransaction, and the
                                // handler may run more than once, so the stored value reflects the
                                // last run.
                                Preferences.putInteger(activity, paintingKey, 1, preferencesGlobalKey);
                            } else {
                                // Star the painting and add self to likes
                                p.likesCount = p.likesCount + 1;
                                p.likes.put(user, true);
                                Preferences.putInteger(activity, paintingKey, 2, preferencesGlobalKey);
                            }

                            // Set value and report transaction success
                            mutableData.setValue(p);
                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed,
                                               DataSnapshot dataSnapshot) {
                            // Transaction completed
                            Log.d("gallery-library", "postTransaction:onComplete: lajk action: " + (databaseError == null ? dataSnapshot.getKey() : databaseError.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * Increments downloadsCount by one in every location that holds the painting, each in its own
     * transaction.
     */
    public void launchViewAction(final String paintingKey) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (final String location : getPaintingsPossibleLocations()) {
                    databaseReference.child(location).child(paintingKey).runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            FirebasePaintingData p = mutableData.getValue(FirebasePaintingData.class);
                            if (p == null) {
                                // No data at this location, report success unchanged
                                return Transaction.success(mutableData);
                            }
                            p.downloadsCount = p.downloadsCount + 1;

                            // Set value and report transaction success
                            mutableData.setValue(p);
                            return Transaction.success(mutableData);
                        }

                        @Override
                        public void onComplete(DatabaseError databaseError, boolean committed,
                                               DataSnapshot dataSnapshot) {
                            // Transaction completed
                            Log.d("gallery-library", "postTransaction:onComplete: view: " + (databaseError == null ? dataSnapshot.getKey() : databaseError.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /**
     * Reserves a user name if it is free: when user-names/<name> exists the callback gets null;
     * otherwise it writes a new user record and the name entry, then reports the new record.
     * Without a database reference or user key it shows a toast and reports null.
     */
    public void checkUserNameAvailability(final String userName, final String userKey, final PublicGalleryCallback publicGalleryCallback) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (databaseReference != null && userKey != null) {
                    // The name becomes a database path. The Firebase SDK throws for names
                    // containing '.', '#', '$', '[' or ']', and a '/' creates nested path
                    // segments.
                    databaseReference.child("user-names").child(userName)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        publicGalleryCallback.onUserDataChanged(null);
                                    } else {
                                        FirebaseUserData firebaseUserData = new FirebaseUserData();
                                        firebaseUserData.setDataKey(userKey);
                                        firebaseUserData.setUserName(userName);
                                        // setValue replaces everything stored at this user's node
                                        // with the new object, which holds only the key and the
                                        // name.
                                        databaseReference.child(usersDirectory).child(userKey).setValue(firebaseUserData);
                                        databaseReference.child("user-names/" + userName).setValue(userName);
                                        publicGalleryCallback.onUserDataChanged(firebaseUserData);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    publicGalleryCallback.onUserDataChanged(null);
                                }
                            });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "No database reference, restart application", Toast.LENGTH_SHORT).show();
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "no_reference_error");
                            FirebaseAnalytics.getInstance(activity).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        }
                    });
                    // In this branch the callback runs on the AsyncTask thread, whereas in the
                    // listener branch it runs on the main thread.
                    publicGalleryCallback.onUserDataChanged(null);
                }
            }
        });
    }

    /**
     * Checks availability by querying user records whose userName equals the given name, without
     * writing a user-names entry. onCancelled is empty, so on failure the callback is not called.
     */
    @Deprecated
    public void checkUserNameAvailabilityOld(final String userName, final String userKey, final PublicGalleryCallback publicGalleryCallback) {
        final Query query = databaseReference.child(usersDirectory).orderByChild("userName").equalTo(userName);
        final List<FirebaseUserData> usersData = new ArrayList<>();
        query.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot dsd : dataSnapshot.getChildren()) {
                    FirebaseUserData p = dsd.getValue(FirebaseUserData.class);
                    usersData.add(p);
                }
                if (publicGalleryCallback != null) {
                    if (usersData.size() > 0) {
                        publicGalleryCallback.onUserDataChanged(null);
                    } else {
                        FirebaseUserData firebaseUserData = new FirebaseUserData();
                        firebaseUserData.setDataKey(userKey);
                        firebaseUserData.setUserName(userName);
                        databaseReference.child(usersDirectory).child(userKey).setValue(firebaseUserData);
                        publicGalleryCallback.onUserDataChanged(firebaseUserData);
                    }
                }

                Log.d("gallery-library", "my list size: " + usersData.size());

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Removes every stored value and child listener from its reference, then empties both maps and
     * the synced list so that a later detach starts clean.
     */
    private void detachCallbacksAndSyncs() {
        Log.d("gallery-library", "detaching callbacks..");
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : callbacksToDetach.entrySet()) {
            DatabaseReference key = entry.getKey();
            ValueEventListener value = entry.getValue();
            key.removeEventListener(value);
        }
        for (Map.Entry<DatabaseReference, ChildEventListener> entry : callbacksToDetachChild.entrySet()) {
            DatabaseReference key = entry.getKey();
            ChildEventListener value = entry.getValue();
            key.removeEventListener(value);
        }
        callbacksToDetach.clear();
        callbacksToDetachChild.clear();
        syncedReferences.clear();
    }

    /**
     * Applies a like toggle to the shown painting straight away: it updates the local likes, the
     * count and the star icon, then calls the transaction-based overload and logs analytics. Only
     * accepted paintings react. The local toggle and each server transaction decide from their own
     * copies of the likes map.
     */
    public void launchLikeAction(FirebasePaintingData firebasePaintingData, ImageView starImage, String user, TextView likesCount, Context context) {
        if (firebasePaintingData.getProjectStatusId() == StatusAccepted) {
            if (firebasePaintingData.likes.containsKey(user)) {
                // Unstar the painting and remove self from likes
                firebasePaintingData.likesCount = firebasePaintingData.likesCount - 1;
                firebasePaintingData.likes.remove(user);
                starImage.setImageResource(R.drawable.rating_star_empty);
            } else {
                // Star the painting and add self to likes
                firebasePaintingData.likesCount = firebasePaintingData.likesCount + 1;
                firebasePaintingData.likes.put(user, true);
                starImage.setImageResource(R.drawable.rating_star_full);

            }
            // formatNumbers produces the displayed count, and the + "" makes the result a String
            // for setText.
            likesCount.setText(PublicGalleryTools.formatNumbers(firebasePaintingData.getLikesCount()) + "");
            launchLikeAction(firebasePaintingData.getDataKey(), user);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "like");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);


            Anayltics.logPublicGalleryEvent(context, Anayltics.PGLikeAction);
        }

    }

    /**
     * For accepted paintings only: it logs analytics, bumps the local downloadsCount so the UI can
     * show it at once, and then increments the count in the database at every location.
     */
    public void launchViewAction(FirebasePaintingData firebasePaintingData, Context context) {

        if (firebasePaintingData.getProjectStatusId() == StatusAccepted) {
            Log.d("gallery-library", "View action launched: key: " + firebasePaintingData.getDataKey());
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "view");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            Anayltics.logPublicGalleryEvent(context, Anayltics.PGViewAction);
            firebasePaintingData.downloadsCount++;
            launchViewAction(firebasePaintingData.getDataKey());
        }
    }

    /**
     * True when a stored user uid exists and appears as a key in the painting's likes map; without
     * a stored uid it returns false.
     */
    public boolean isStarSelected(FirebasePaintingData firebasePaintingData, Context context) {
        return (PublicGalleryTools.getFirebaseUserUID(context, preferencesGlobalKey) != null
                && firebasePaintingData.getLikes().containsKey(PublicGalleryTools.getFirebaseUserUID(context, preferencesGlobalKey)));
    }

    /**
     * Called when leaving the gallery, so that registered database listeners stop firing.
     */
    public void onPublicGalleryExit() {
        this.detachCallbacksAndSyncs();
    }

    /**
     * Relative path; callers must prefix it with the external storage directory, as
     * checkIfTempDirExist does.
     */
    public String getLocalTempDirectory() {
        return localTempDirectory;
    }

    public DatabaseReference getDatabaseReference() {
        return databaseReference;
    }

    public AmazonS3Client getAmazonS3Client() {
        return amazonS3Client;
    }

    /**
     * Replaces the client used by sendDataToServer; the next initDB call overwrites it again.
     */
    public void setAmazonS3Client(AmazonS3Client amazonS3Client) {
        this.amazonS3Client = amazonS3Client;
    }

    /**
     * Fluent configuration holder. PublicGallery reads these private fields directly, which Java
     * allows because the builder is nested inside it; every setter returns the builder for
     * chaining.
     */
    public static class PublicGalleryBuilder {
        private String awsBucketName = "example-bucket";
        private String firebaseDirectory = "test-public-directory";
        private String paintingsDirectory = "paintings";
        private String newContentDirectory = null;
        private String usersDirectory = "users";
        /**
         * Default cap of 200 keys on a user's liked-paintings list.
         */
        private int pageRecordsLimit = 200;
        private String localDirectory = "LocalDirectoryTest";
        /**
         * Default temp-directory limit of 10 MB before it is wiped.
         */
        private int localTempDirectorySizeMB = 10;
        private String preferencesGlobalKey = "prefs-common";
        /**
         * Persistence defaults to off and is applied once, on the first initDB call.
         */
        private boolean isPersistence = false;
        private boolean isDebugLogger = false;
        /**
         * When true, initDB skips the settings requests, leaving appVersion at 0 and the month
         * path date-based.
         */
        private boolean disableLoadingSettings=false;

        public PublicGalleryBuilder setAwsBucketName(String awsBucketName) {
            this.awsBucketName = awsBucketName;
            return this;
        }

        public PublicGalleryBuilder setFireBaseDirectory(String firebaseDirectory) {
            this.firebaseDirectory = firebaseDirectory;
            return this;
        }
        public PublicGalleryBuilder setFireBasePaintingsDirectory(String paintingsDirectory){
            this.paintingsDirectory=paintingsDirectory;
            return this;
        }
        public PublicGalleryBuilder setFireBaseUsersDirectory(String usersDirectory) {
            this.usersDirectory = usersDirectory;
            return this;
        }

        public PublicGalleryBuilder setPageRecordsLimit(int pageRecordsLimit) {
            this.pageRecordsLimit = pageRecordsLimit;
            return this;
        }

        public PublicGalleryBuilder setLocalDirectory(String localDirectory) {
            this.localDirectory = localDirectory;
            return this;
        }

        public PublicGalleryBuilder setPreferencesGlobalKey(String key) {
            this.preferencesGlobalKey = key;
            return this;
        }

        public PublicGalleryBuilder setLocalTempDirectorySizeMB(int localTempDirectorySizeMB) {
            this.localTempDirectorySizeMB = localTempDirectorySizeMB;
            return this;
        }

        public PublicGalleryBuilder setPersistenceEnabled(boolean isPersistence) {
            this.isPersistence = isPersistence;
            return this;
        }

        public PublicGalleryBuilder setDebugLogger(boolean isDebugLogger) {
            this.isDebugLogger = isDebugLogger;
            return this;
        }

        public PublicGalleryBuilder disableLoadingSettings(boolean disableLoadingSettings) {
            this.disableLoadingSettings = disableLoadingSettings;
            return this;
        }

        public PublicGalleryBuilder setNewContentDirectory(String newContentDirectory) {
            this.newContentDirectory = newContentDirectory;
            return this;
        }
    }
}
