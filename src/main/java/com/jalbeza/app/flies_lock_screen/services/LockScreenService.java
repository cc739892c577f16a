package com.jalbeza.app.flies_lock_screen.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jalbeza.app.flies_lock_screen.activities.AndroidLauncher;
import com.jalbeza.app.flies_lock_screen.helpers.Preferences;

/**
 * Runs while the lock screen is enabled: when the screen goes off it opens AndroidLauncher, so the lock
 * screen is there when the screen comes back.
 */
public class LockScreenService extends Service {

    /**
     * Must equal the key of the switch in the settings XML, which WallpaperPreferenceActivity
     * looks up under this constant.
     */
    public static final String PREFS_LOCK_ENABLED = "prefs_lock_enabled";

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is read again at each screen-off, so a cleared flag stops locking even
            // while the service still runs.
            if (isEnabled(context)) {
                Intent lock = new Intent(context, AndroidLauncher.class);
                // Needed because the activity is started from a receiver context rather than from
                // an activity.
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lock);
            }
        }
    };

    public static boolean isEnabled(Context context) {
        return com.tellato.gallery_library.helpers.Preferences.getBoolean(context, PREFS_LOCK_ENABLED, false,
                Preferences.PREFS_NAME);
    }

    /**
     * Starts the service when the lock screen is enabled, stops it when not.
     */
    public static void update(Context context, boolean enabled) {
        Intent service = new Intent(context, LockScreenService.class);
        if (enabled) {
            context.startService(service);
        } else {
            context.stopService(service);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen-off broadcasts reach only receivers registered at runtime, so the receiver lives
        // as long as this service does.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after a kill, and then intent may be
        // null. It is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; without it the receiver leaks past the service.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
