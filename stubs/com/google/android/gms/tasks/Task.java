// Stand-in for Play services Tasks: an already finished, successful task; listeners are posted to the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    public boolean isSuccessful() {
        return true;
    }

    public Exception getException() {
        return null;
    }

    /**
     * The activity is ignored; the real listener is dropped when it stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
