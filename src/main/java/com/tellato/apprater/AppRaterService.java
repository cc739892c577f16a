/*
 * Decides, on each start command, whether to post one rating-reminder notification, using values
 * saved in the "AppRater" preferences file. It posts only when notifications are enabled, messages
 * remain, the stored app package is not in the top task, and the current hour has the highest
 * stored rating. Posting takes the next message from a stored array by a countdown counter, then
 * saves the lowered counter for the next start. The static prefs is set in onStartCommand, and the
 * private helpers read it, so they need that method to have run first.
 */
package com.tellato.apprater;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

/**
 * Notifications service for AppRater library.
 */
public class AppRaterService extends Service implements Settings {

    /**
     * Anonymous Binder whose onTransact only passes each call to the default Binder handling.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };
    private static PrefsHelper prefs;
    private int counter;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Rebuilt on every start command; being static, it is the same instance the helper methods
        // below read.
        prefs = new PrefsHelper(APP_RATER, this.getBaseContext());

        // Notification counter
        int sum = prefs.getValue(NotificationsArraySize, 0);
        // With no saved counter, it starts at the array size, so a first run with 3 messages gives
        // counter 3.
        counter = prefs.getValue(Counter, sum);

        if (prefs.getValue(ShowNotifications, true)) {
            // True when zero or fewer notifications are left.
            boolean counterIsOver = counter > 0 ? false : true;
            boolean messagesArrayIsEmpty = prefs.getValue(
                    NotificationsArraySize, 0) > 0 ? false : true;
            String packageName = prefs.getValue(AppPackage, null);

            // Both a positive counter and a non-empty message array are needed; otherwise only a
            // log line is written.
            if (!counterIsOver && !messagesArrayIsEmpty) {
                // Notifies only while the app's package is not the top activity of the most recent
                // task.
                if (!isApplicationRunning(packageName)) {
                    Log.d("AppRater",
                            "Application is not running. Checking current hour..");
                    if (isBestRatedHour()) {
                        Log.d("AppRater", "Current hour is top rated hour");
                        showNotification();

                        Log.d("AppRater",
                                "Notification sent. There is " + counter
                                        + " notifications left.");
                    } else {
                        Log.d("AppRater",
                                "Current hour is not a top rated hour. Notification skipped.");
                    }
                } else {
                    Log.d("AppRater",
                            "Application is running. Skipping hour check for notification service..");
                }
            } else {

                Log.d("AppRater", "List of notification messages has expired!");
            }

        }
        return START_STICKY;
    }

    /**
     * Scans long ratings under keys "0" to "23" and keeps the first hour with the strictly highest
     * rating, so if hours 9 and 20 both hold 5, hour 9 wins. When every rating is 0 or absent, the
     * best hour stays the current hour and the check passes.
     */
    private boolean isBestRatedHour() {
        // Checking if current hour is best rated one
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int bestRatedHour = currentHour;
        long bestRating = 0;
        for (int i = 0; i < 24; i++) {
            long storedRating = prefs.getLongValue(String.valueOf(i), 0);
            if (storedRating > bestRating) {
                bestRating = storedRating;
                bestRatedHour = i;
            }
        }

        Log.d("AppRater", "AppRater has checked current hour's rating: "
                + "current hour is: " + currentHour + "; "
                + "best rated hour is: " + bestRatedHour + " with "
                + bestRating + " rating points.");

        return (currentHour == bestRatedHour) ? true : false;
    }

    /**
     * Function that shows the notification.
     */
    private void showNotification() {

        // Getting icon id
        int iconId = getNotificationIconId(getBaseContext());

        // Getting text
        String text = getNotificationMessage();

        // Getting application name, package and class to launch through
        // notification
        String appTitle = prefs.getValue(AppTitle, "ApplicationTitle");
        String appPackage = prefs.getValue(AppPackage, null);
        String appActivity = prefs.getValue(AppLaunchingActivity, null);

        // Creating intent to launch activity through notification
        Intent intent = new Intent();
        // The class name is the package plus "." plus the stored activity name, so "com.example"
        // and "MainActivity" give "com.example.MainActivity".
        intent.setComponent(new ComponentName(appPackage, appPackage + "." + appActivity));

        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);

        // Notification
        NotificationCompat.Builder notification = new NotificationCompat.Builder(
                this).setContentTitle(appTitle).setContentText(text).setSmallIcon(iconId).setContentIntent(pi);

        // Notification manager to show notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        try {
            // Fixed id 0, so each new notification replaces the previous one; any exception from
            // notify is ignored.
            notificationManager.notify(0, notification.build());
        } catch (Exception e) {
            // Do nothing
        }

    }

    /**
     * Returns false when the lookup throws, and logs that case as a missing task permission.
     */
    public boolean isApplicationRunning(String processName) {
        boolean isActivityFound = false;

        try {
            ActivityManager am = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo.size() > 0 && taskInfo.get(0).topActivity.getPackageName().equals(processName)) {
                isActivityFound = true;
            }

        } catch (Exception e) {
            Log.e("ContentValues", "No GET_TASKS permission");
        }

        return isActivityFound;

    }

    private int getNotificationIconId(Context context) {
        int iconId;
        // On API 21 and above it uses the flat icon name; older versions use the regular icon
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String iconFlatName = prefs.getValue(FlatIconName, "ic_silhouette");
            iconId = context.getResources().getIdentifier(iconFlatName, "drawable", context.getPackageName());
            // getIdentifier returns 0 when no drawable has that name in the context's package, so
            // the library default is used instead.
            if (iconId == 0)
                iconId = com.tellato.android.cm_libs.R.drawable.default_ic_flat;
        } else {
            String iconName = prefs.getValue(IconName, "ic_launcher");
            iconId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            if (iconId == 0)
                iconId = com.tellato.android.cm_libs.R.drawable.default_ic;
        }
        return iconId;
    }

    /**
     * Loads "array_0" up to "array_(size-1)" and picks index size minus counter, so messages go
     * out in order: with size 3, counter 3 picks index 0 and the next start, with counter 2, picks
     * index 1. Entries that are not stored come back null.
     */
    private String getNotificationMessage() {

        // Retrieving messages list
        int size = prefs.getValue(NotificationsArraySize, 0);
        String[] messages = new String[size];

        for (int i = 0; i < messages.length; i++) {
            messages[i] = prefs.getValue("array_" + i, null);
        }

        // Selecting message
        String message = messages[size - counter];

        // Updating counter
        --counter;
        // Saved with apply, so the next start resumes from the lowered count.
        prefs.setValue(Counter, counter);

        return message;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns the same binder instance to every client.
        return mBinder;
    }
}
