package com.jalbeza.app.flies_lock_screen;

import android.app.Application;

import com.tellato.android.messaging.CMMessaging;

/**
 * The app's Application: starts push messaging, which drops every message until it is initialised.
 */
public class FliesLockScreenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CMMessaging.initialise(this, "release");
    }
}
