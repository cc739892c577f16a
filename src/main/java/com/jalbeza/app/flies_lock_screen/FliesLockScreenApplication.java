package com.jalbeza.app.flies_lock_screen;

import android.app.Application;

import com.jalbeza.app.flies_lock_screen.services.LockScreenService;
import com.tellato.android.messaging.CMMessaging;

/**
 * The app's Application: starts push messaging, which drops every message until it is initialised, and
 * the lock screen service when the lock screen is enabled.
 */
public class FliesLockScreenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first thing, because messages arriving before initialisation are dropped.
        CMMessaging.initialise(this, "release");
        // On every process start, the service is started again when the stored flag is set, so
        // locking resumes after the process is killed.
        if (LockScreenService.isEnabled(this)) {
            LockScreenService.update(this, true);
        }
    }
}
