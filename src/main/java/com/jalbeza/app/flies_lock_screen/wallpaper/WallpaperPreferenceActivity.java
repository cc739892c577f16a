/*
 * Shows the settings screen over the wallpaper-prefs file and gives some preferences behaviour by
 * key. It checks the PIN, starts or stops the lock service as its switch changes, opens a lock
 * screen preview, offers an account address for the reset e-mail and fills the more-apps category
 * through DownloadAdsTask.
 */
package com.jalbeza.app.flies_lock_screen.wallpaper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.TextUtils;

import com.jalbeza.app.flies_lock_screen.R;
import com.jalbeza.app.flies_lock_screen.activities.AndroidLauncher;
import com.jalbeza.app.flies_lock_screen.helpers.Preferences;
import com.jalbeza.app.flies_lock_screen.services.LockScreenService;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsTask;

/**
 * The settings screen: every choice lands in "wallpaper-prefs", the file the wallpaper engine reads.
 */
public class WallpaperPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the XML is added, so these preferences read and write wallpaper-prefs and not
        // the default file.
        getPreferenceManager().setSharedPreferencesName(Preferences.PREFS_NAME);
        addPreferencesFromResource(R.xml.prefs_scenes);
        addPreferencesFromResource(R.xml.wallpaper_preferences);

        findPreference("prefs_pin").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false rejects the entry, so only exactly four digits are saved: "0123"
                // is kept, while "123" and "12a4" are dropped.
                return newValue.toString().matches("\\d{4}");
            }
        });
        offerAccountEmail((EditTextPreference) findPreference("reset_email"));
        findPreference(LockScreenService.PREFS_LOCK_ENABLED).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Starts or stops the service at once. Returning true lets the switch store its
                // new value too.
                LockScreenService.update(WallpaperPreferenceActivity.this, (Boolean) newValue);
                return true;
            }
        });
        findPreference("prefs_preview").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the activity that the lock service starts, with IS_PREVIEW set to true.
                startActivity(new Intent(WallpaperPreferenceActivity.this, AndroidLauncher.class)
                        .putExtra(AndroidLauncher.IS_PREVIEW, true));
                return true;
            }
        });

        new DownloadAdsTask((PreferenceCategory) findPreference("prefs_more_apps"), this,
                AdLocations.wallapaper_settings).execute();
    }

    /**
     * With no reset e-mail stored, the device's first account address is offered in the dialog.
     */
    private void offerAccountEmail(EditTextPreference emailPreference) {
        // Fills the field only when it is empty, so a stored address is never replaced. With no
        // accounts on the device the field stays empty.
        if (TextUtils.isEmpty(emailPreference.getText())) {
            Account[] accounts = AccountManager.get(this).getAccounts();
            if (accounts.length > 0) {
                emailPreference.setText(accounts[0].name);
            }
        }
    }
}
