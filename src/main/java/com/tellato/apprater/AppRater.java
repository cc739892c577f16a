/*
 * Decides when to ask the user to rate the app and shows the dialog. All configuration and the
 * context live in static fields, so the chained setters, the getInstance singleton and any
 * instance made with the constructor share one state. init or build first saves the configuration
 * and a per-hour launch counter to the "AppRater" preferences, and starts AppRaterLauncher if
 * notifications are on. They then count the launch, record the first-launch time and show the
 * dialog once either threshold is met. canShowDialog and the log methods let a caller run its own
 * dialog on the same preference keys.
 */
package com.tellato.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;

import java.util.Calendar;

public class AppRater implements Settings {

    /**
     * These are preference keys in the "AppRater" file; canShowDialog and the log methods read and
     * write the same keys.
     */
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW = "dontshowagain";
    private static final String FIRST_LAUNCH = "date_firstlaunch";

    private static Context mContext;
    /**
     * By default the prompt comes after 7 launches or 3 days since the first launch, whichever
     * comes first.
     */
    private static int launchesUntilPrompt = 7;
    private static int daysUntilPrompt = 3;

    private static String mAppPackageName;
    private static String mAppTitle = "YOUR-APPLICATION-TITLE";
    private static String mIconResourceName = "ic_nauncher";
    private static String mFlatIconResourceName = "ic_silhouette";
    private static String mLaunchingActivity;
    private static boolean showRateDialg = true;
    private static String[] mNotifications;

    private static boolean showNotifications = true;

    /**
     * getInstance creates this lazily; the public constructor does not set it.
     */
    private static AppRater INSTANCE = null;

    public static synchronized AppRater getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new AppRater();
        }
        return INSTANCE;
    }

    private AppRater()
    {

    }

    /**
     * @param context
     * Obs: use this constructor if you don't use build()
     */
    public AppRater(Context context) {
        // Sets the static context and package name, so this also configures the getInstance
        // singleton.
        mContext = context;
        mAppPackageName = mContext.getPackageName();
    }

    /**
     * Expects mContext to have been set by the constructor or an earlier build. Returns null
     * instead of this when the user chose not to be asked again, so chained calls after init must
     * check for null. The configuration is saved and the hour counted even in that case, because
     * those steps run before the check.
     */
    public AppRater init() {
        storeRetrievedData();

        rateCurrentHour();

        initializeAppRaterService();

        SharedPreferences prefs = mContext.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW, false)) {
            return null;
        }
        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        // 0 means no first launch was recorded, so this launch becomes the start of the day count.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH, date_firstLaunch);
        }

        // Wait at least n days before opening
        boolean haveLaunches = launch_count >= launchesUntilPrompt;
        // 24L makes the product long; with 3 days it is 259,200,000 ms, and large day counts
        // cannot overflow int.
        boolean elapsedDays = System.currentTimeMillis() >= date_firstLaunch +
                (daysUntilPrompt * 24L * 60 * 60 * 1000);
        // Either threshold is enough: the 7th launch prompts even on day one, and after 3 days any
        // launch prompts.
        if (showRateDialg && (haveLaunches || elapsedDays)) {
            // The editor is passed on so the dialog's buttons can later store DONT_SHOW; the
            // counter changes are applied just below without waiting for the dialog.
            showRateDialog(mContext, editor);
        }

        editor.apply();
        return this;
    }

    /**
     * @param context
     * @return this  Obs: use this if you don't use init() and instance
     */
    public AppRater build(Context context) {

        // Runs the same steps as init, but sets the context itself and always returns this. It
        // keeps counting launches after the user opts out, because DONT_SHOW is checked only in
        // the dialog condition.
        mContext = context;
        mAppPackageName = mContext.getPackageName();

        storeRetrievedData();

        rateCurrentHour();

        initializeAppRaterService();

        SharedPreferences prefs = mContext.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        editor.putLong(LAUNCH_COUNT, launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(FIRST_LAUNCH, date_firstLaunch);
        }

        // Wait at least n days before opening
        boolean haveLaunches = launch_count >= launchesUntilPrompt;
        boolean elapsedDays = System.currentTimeMillis() >= date_firstLaunch +
                (daysUntilPrompt * 24L * 60 * 60 * 1000);
        if (showRateDialg && !prefs.getBoolean(DONT_SHOW, false) && (haveLaunches || elapsedDays)) {
            showRateDialog(mContext, editor);
        }

        editor.apply();

        Log.d("AppRater: ", "initialised");

        return this;
    }

    /**
     * Shows a three-button dialog. No only dismisses, so the dialog reappears on a later
     * qualifying launch; Don't ask and Rate store DONT_SHOW with commit, which writes
     * synchronously. The mContext parameter hides the static field of the same name.
     */
    private AppRater showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.dialog_text, mAppTitle));
        builder.setTitle(mContext.getResources().getString(R.string.rate) + " " + mAppTitle);

        builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Anayltics.logAppRaterEvent(mContext, Anayltics.AppRaterDialogClickNo);
            }
        });

        builder.setNeutralButton(mContext.getResources().getString(R.string.dontask), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean(DONT_SHOW, true);
                    editor.commit();
                }
                Anayltics.logAppRaterEvent(mContext, Anayltics.AppRaterDialogClickDismiss);
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(mContext.getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Opens the store page through a market: URI; if no app handles it,
                    // startActivity throws and the only result is a log line.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mAppPackageName)));
                } catch (Exception e) {
                    Log.e(mAppPackageName, "Failed to start activity");
                }
                dialog.dismiss();
                Anayltics.logAppRaterEvent(mContext, Anayltics.AppRaterDialogClickRate);
                if (editor != null) {
                    editor.putBoolean(DONT_SHOW, true);
                    editor.commit();
                }
            }
        });

        // getIdentifier returns 0 when no drawable with that name exists in the app package.
        builder.setIcon(getIconResourceId(mContext, mIconResourceName));

        AlertDialog dialog = builder.create();

        try {
            // The show event is logged before show, so it is counted even if show throws, for
            // example when the context cannot host a window.
            Anayltics.logAppRaterEvent(mContext, Anayltics.ShowAppRaterDialog);
            dialog.show();
        } catch (Exception e) {
            Log.e(mAppPackageName, "Couldn't show App Rater dialog");
        }
        return this;
    }

    /**
     * Stores the show time that canShowDialog uses to wait at least a day between showings; it
     * uses the static mContext, so a context must have been set.
     */
    public void logShowDialog() {
        Anayltics.logAppRaterEvent(mContext, Anayltics.ShowAppRaterDialog);
        SharedPreferences prefs = mContext.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastTimeShow", System.currentTimeMillis());
        editor.apply();
    }

    /**
     *
     * @return true if the dialog needs to be shown
     * Returns false if the user asked not to be asked again, the launch/day thresholds are not reached,
     * or the dialog was shown less than a day ago. Nothing is stored.
     */
    public boolean canShowDialog(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW, false)) {
            return false;
        }

        // Launch count including the current launch
        long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);

        // Wait at least n days before opening
        boolean haveLaunches = launch_count >= launchesUntilPrompt;
        boolean elapsedDays = System.currentTimeMillis() >= date_firstLaunch +
                (daysUntilPrompt * 24L * 60 * 60 * 1000);
        // 24*60*60*1000 is 86,400,000 ms and fits in an int; with no lastTimeShow stored, the
        // difference is the whole current time, so this is false.
        boolean shownInLessThanADay = (System.currentTimeMillis() - prefs.getLong("lastTimeShow", 0)< 24*60*60*1000);
        if (showRateDialg && (haveLaunches || elapsedDays) && !shownInLessThanADay) {
           return true;
        }

        return false;
    }

    public void logClickNo(Context context) {
        Anayltics.logAppRaterEvent(context, Anayltics.AppRaterDialogClickNo);
    }

    /**
     * Opens the store page for the given context's package, logs the rate click and stores
     * DONT_SHOW with apply, which writes asynchronously.
     */
    public void logClickYes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (Exception e) {
            Log.e(mAppPackageName, "Failed to start activity");
        }
        Anayltics.logAppRaterEvent(context, Anayltics.AppRaterDialogClickRate);
        if (editor != null) {
            editor.putBoolean(DONT_SHOW, true);
            editor.apply();
        }
    }

    /**
     * Stores DONT_SHOW so canShowDialog, init and build stop prompting, then logs the dismiss
     * event.
     */
    public void logClickDontShow(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (editor != null) {
            editor.putBoolean(DONT_SHOW, true);
            editor.apply();
        }
        Anayltics.logAppRaterEvent(context, Anayltics.AppRaterDialogClickDismiss);
    }

    private int getIconResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    /**
     * Counts launches per hour of day: a call at 14:30 reads key "14" (0 if absent) and stores it
     * plus one.
     */
    private void rateCurrentHour() {
        Calendar rightNow = Calendar.getInstance();
        String key = String.valueOf(rightNow.get(Calendar.HOUR_OF_DAY));
        PrefsHelper prefsHelper = new PrefsHelper("AppRater", mContext);
        Long value = prefsHelper.getLongValue(key, 0L);
        prefsHelper.setValue(key, value + 1);

    }

    /**
     * Persists the configuration for other components; without setNotifications no messages are
     * stored.
     */
    private void storeRetrievedData() {

        PrefsHelper prefsHelper = new PrefsHelper("AppRater", mContext);
        prefsHelper.setValue("ApplicationTitle", mAppTitle);
        prefsHelper.setValue("IconName", mIconResourceName);
        prefsHelper.setValue("FlatIconName", mFlatIconResourceName);
        prefsHelper.setValue("ApplicationPackage", mAppPackageName);
        prefsHelper.setValue("ApplicationLaunchingActivity", mLaunchingActivity);
        prefsHelper.setValue("show-rate-dialog", showRateDialg);
        prefsHelper.setValue("show-notifications", showNotifications);

        // A null array stores size 0; two messages store NotificationsArraySize 2 with the keys
        // array_0 and array_1.
        int size = mNotifications == null ? 0 : mNotifications.length;
        prefsHelper.setValue("NotificationsArraySize", size);
        for (int i = 0; i < size; i++) {
            prefsHelper.setValue("array_" + i, mNotifications[i]);
        }
    }

    /**
     * Starts the launcher only when notifications are enabled and isRunning reports false, so
     * repeated init or build calls do not launch it again.
     */
    private void initializeAppRaterService() {
        if (showNotifications) {
            AppRaterLauncher appRaterLauncher = new AppRaterLauncher();
            if (!appRaterLauncher.isRunning(mContext)) {
                appRaterLauncher.launch(mContext);
            }
        }
    }

    /**
     * Each setter writes a static field, so its value applies to every instance and must be set
     * before init or build to affect that run.
     */
    public AppRater setMinDays(int days) {
        this.daysUntilPrompt = days;
        return this;
    }

    public AppRater setMinLaunches(int launches) {
        this.launchesUntilPrompt = launches;
        return this;
    }

    public AppRater setAppTitle(String tittle) {
        this.mAppTitle = tittle;
        return this;
    }

    public AppRater setShowRateDialog(boolean isShow) {
        this.showRateDialg = isShow;
        return this;
    }

    public AppRater setShowNotifications(boolean isShow) {
        AppRater.showNotifications = isShow;
        return this;
    }

    public AppRater setIconResource(String resourceId) {
        this.mIconResourceName = resourceId;
        return this;
    }

    public AppRater setFlatIconResource(String resourceId) {
        this.mFlatIconResourceName = resourceId;
        return this;
    }

    public AppRater setNotifications(String[] notifications) {
        this.mNotifications = notifications;
        return this;
    }

    public AppRater setLaunchingActivity(String className) {
        this.mLaunchingActivity = className;
        return this;
    }

}
