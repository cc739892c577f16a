package com.tellato.android.messaging.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.tellato.android.messaging.Const;

/**
 * Started by the alarm that CMFirebaseMessagingService sets for a message outside its hours: sends the
 * messaging broadcast with the message data it was started with.
 */
public class DelayedBroadcastService extends Service implements Const {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without data, sends nothing, yet the service still stops.
        if (intent != null && intent.hasExtra(CM_REMOTE_MESSAGE_DATA)) {
            Intent broadcast = new Intent(CM_MESSAGING_INTENT_ACTION);
            broadcast.putExtra(CM_REMOTE_MESSAGE_DATA, intent.getSerializableExtra(CM_REMOTE_MESSAGE_DATA));
            Log.d(TAG, "Sending delayed broadcast");
            sendBroadcast(broadcast);
        }
        // stopSelf(startId) stops only if no later start has come in.
        stopSelf(startId);
        // Not sticky: a killed service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
