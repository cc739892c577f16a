/*
 * Abstract splash screen activity base; subclasses decide how the main activity is started.
 */
package com.tellato.android.common.activities;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseSplashScreenActivityOld extends AppCompatActivity {

    /**
     * Starts the app's main activity.
     */
    protected abstract void startMainActivity();
}
