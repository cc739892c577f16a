/*
 * Holds one receiver for its whole life, so startWatch and stopWatch register and unregister the
 * same instance. stopWatch must follow a startWatch on the same context, because Android throws
 * IllegalArgumentException when a receiver that is not registered is unregistered.
 */
package com.tellato.android.ads.homewatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the home key through the broadcast the system sends when it closes its dialogs: the reason
 * "homekey" is a press, "recentapps" a long press.
 */
public class HomeWatcher {

    private final Context context;
    /**
     * Can be set or replaced at any time, since it is read on each broadcast.
     */
    private OnHomePressedListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // A broadcast that arrives before a listener is set, or has no reason, is dropped; any
            // reason other than the two below is ignored.
            if (listener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }
}
