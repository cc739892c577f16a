/*
 * Opens LauncherActivity and finishes at once, so Back from the launcher does not return to this
 * screen.
 */
package com.jalbeza.app.flies_lock_screen.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's start: opens the launcher screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LauncherActivity.class));
        finish();
    }
}
