/*
 * Wraps one private SharedPreferences file, named by the constructor key, in typed get and set
 * methods. Every method checks that the preferences object is not null. The getters return the
 * caller's default when it is null, and the setters then do nothing.
 */
package com.tellato.apprater;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private SharedPreferences mPreference;

    /**
     * MODE_PRIVATE keeps the file to the calling app's own user id.
     */
    public PrefsHelper(String key, Context context) {
        mPreference = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    /**
     * Each setter opens an editor for one key and calls apply, which updates memory at once and
     * writes to disk in the background.
     */
    public void setValue(String key, int value) {
        if (mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public void setValue(String key, boolean value) {
        if (mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public void setValue(String key, String value) {
        if (mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }
    
    public void setValue(String key, long value) {
        if (mPreference != null) {
            SharedPreferences.Editor editor = mPreference.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }
    

    public int getValue(String key, int valueDef) {
        if (mPreference != null) {
            return mPreference.getInt(key, valueDef);
        }
        return valueDef;
    }

    public boolean getValue(String key, boolean valueDef) {
        if (mPreference != null) {
            return mPreference.getBoolean(key, valueDef);
        }
        return valueDef;
    }

    public String getValue(String key, String valueDef) {
        if (mPreference != null) {
            return mPreference.getString(key, valueDef);
        }
        return valueDef;
    }
    
    /**
     * Returns a boxed Long, and the service unboxes it when comparing hourly ratings.
     */
    public Long getLongValue(String key, long valueDef) {
        if (mPreference != null) {
            return mPreference.getLong(key, valueDef);
        }
        return valueDef;
    }    
}
