// Stand-in for Firebase Instance ID: keeps one push token in process; no network.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The current token; a fresh one is made when there is none. */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    /** Drops the token, so the next getToken makes a new one. */
    public synchronized void deleteInstanceId() {
        token = null;
    }
}
