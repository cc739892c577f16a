/*
 * Turns the package name and each custom topic into Firebase topic names by replacing dots with
 * underscores, then subscribes to each one. It reads both from CMMessaging's static state, so it
 * relies on initialise having run in the same process.
 */
package com.tellato.android.messaging.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tellato.android.messaging.CMMessaging;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Subscribes to the app topic and the custom topics when the charger broadcast arrives,
 * provided CM messaging is initialised.
 * */
public class ChargerSubscribeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
            if (CMMessaging.isInitialised() == true){
                // The regex "\\." matches only literal dots, so a package a.b.c gives the topic
                // a_b_c.
                final String currentTopic = context.getPackageName().replaceAll("\\.", "_");
                Log.d(CMMessaging.TAG, "subscribe to topic (by charger):" + currentTopic);
                FirebaseMessaging.getInstance().subscribeToTopic(currentTopic);

                String[] customTopics = CMMessaging.getCustomTopics();
                if (customTopics != null && customTopics.length > 0) {
                    for (int i = 0; i < customTopics.length; i++) {
                        final String topic = customTopics[i].replaceAll("\\.", "_");
                        FirebaseMessaging.getInstance().subscribeToTopic(topic);
                        Log.d(CMMessaging.TAG, "Subscribed to custom topic  (by charger): " + topic);
                    }
                }
            }
        }
        catch (Exception e) {
            Log.d(CMMessaging.TAG, "Subscribe to topic failed", e);
        }
    }
}
