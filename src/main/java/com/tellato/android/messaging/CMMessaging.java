/*
 * Holds the messaging setup in static fields that the receiver and the Firebase services read: the
 * application context, an initialised flag, a debug flag and optional custom topics. Each
 * initialise overload records this state. Then, in debug builds or on devices CMTools reports as
 * test devices, it schedules a job that forces a new Firebase token when none is stored under
 * GCM_TOKEN_KEY.
 */
package com.tellato.android.messaging;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tellato.android.common.tools.CMTools;
import com.google.firebase.iid.FirebaseInstanceId;

public class CMMessaging implements Const {

    public static boolean INITIALISED = false;
    public static boolean INITIALISED_DEBUG = false;
    public static Context CONTEXT;
    public static String[] CustomTopics = null;

    public static void initialise(Context context, String buildType) {
        INITIALISED = true;
        CMMessaging.CONTEXT = context;
        // A null buildType leaves INITIALISED_DEBUG as it was, and any value other than "debug"
        // clears it.
        if (buildType != null) CMMessaging.INITIALISED_DEBUG = "debug".equals(buildType);
        Log.d(TAG, INITIALISED_DEBUG ? "initialised in debug mode" : "initialised");

        updateTokenForUnregisteredTestUser(context);
    }

    /**
     * Works like the two-argument form but also stores customTopics, keeping the array by
     * reference rather than copying it.
     */
    public static void initialise(Context context, String buildType, String customTopics[]) {
        INITIALISED = true;
        CMMessaging.CONTEXT = context;
        CustomTopics = customTopics;
        if (buildType != null) {
            INITIALISED_DEBUG = "debug".equals(buildType);
        }
        Log.d(TAG, INITIALISED_DEBUG ? "initialised in debug mode" : "initialised");

        if (customTopics != null && customTopics.length > 0) {
            Log.d(TAG, "initialised with custom topics:");
            for (int i = 0; i < customTopics.length; i++)
                Log.d(TAG, i + ": " + customTopics[i]);
        }

        updateTokenForUnregisteredTestUser(context);
    }

    public static boolean isInitialised() {
        return INITIALISED;
    }

    public static boolean isInitialisedDebug() {
        return INITIALISED_DEBUG;
    }

    public static Context getApplicationContext() {
        return CONTEXT;
    }

    public static String[] getCustomTopics() {
        return CustomTopics;
    }

    private static void updateTokenForUnregisteredTestUser(final Context context) {
        if (isInitialisedDebug() || isTestUser(context)) {
            // new Handler() binds to the calling thread's Looper, so initialise must be called on
            // a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 5000 ms delay runs on the Handler's thread, and the Firebase calls are
                    // handed to AsyncTask so their blocking work stays off that thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Acts only when no token has been stored yet; deleting the
                                // instance ID and then calling getToken makes Firebase issue a
                                // fresh one.
                                if (PreferenceManager.getDefaultSharedPreferences(context).getString(GCM_TOKEN_KEY, null) == null) {
                                    Log.d(TAG, "Trying to refresh token");
                                    FirebaseInstanceId.getInstance().deleteInstanceId();
                                    FirebaseInstanceId.getInstance().getToken();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 5000);
        }
    }

    public static boolean isTestUser(Context context) { return CMTools.isCMTestDevice(context); }
}
