// Stand-in for Firebase Instance ID: keeps one push token in the app's preferences; no network. As Firebase does,
// it starts the app's INSTANCE_ID_EVENT service whenever it makes a token (the first at the app's start).
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final Context context;
    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        this.context = context;
        store = context.getSharedPreferences("FirebaseInstanceId", Context.MODE_PRIVATE);
    }

    /** Called by FirebaseInitProvider at the app's start: makes the first token when there is none. */
    public static synchronized void initialize(Context context) {
        instance = new FirebaseInstanceId(context.getApplicationContext());
        instance.getToken();
    }

    public static synchronized FirebaseInstanceId getInstance() {
        // Null until initialize has run, unlike Firebase, which throws when no default app exists.
        return instance;
    }

    /** The current token; a fresh one is made when there is none, and the app's token service is started. */
    public synchronized String getToken() {
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).apply();
            context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()));
        }
        return token;
    }

    /** Drops the token, so the next getToken makes a new one. */
    public synchronized void deleteInstanceId() {
        store.edit().remove("token").apply();
    }
}
