/*
 * Handles incoming Firebase data messages once CMMessaging is initialised. The payload is
 * broadcast at once with action CM_MESSAGING_INTENT_ACTION unless it carries an hourFrom/hourTo
 * window and the current hour lies outside it. In that case an AlarmManager alarm later starts
 * DelayedBroadcastService with the same data.
 */
package com.tellato.android.messaging.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.tellato.android.messaging.CMMessaging;
import com.tellato.android.messaging.Const;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Service for getting the push
 * */
public class CMFirebaseMessagingService extends FirebaseMessagingService implements Const{

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());

        // Messages with no data payload are only logged.
        if (message.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + message.getData());
            if (CMMessaging.isInitialised()) {
                // The data is copied into a HashMap because the intent extras below need a
                // Serializable value.
                HashMap<String,String> messageMap = new HashMap<String, String>(message.getData());

                // Both bounds start at -1; a missing or non-numeric value makes parseInt throw and
                // leaves -1, which means no window.
                int expectedHourTo, expectedHourFrom = expectedHourTo = -1;
                try {
                    expectedHourFrom = Integer.parseInt(messageMap.get("hourFrom"));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    expectedHourTo = Integer.parseInt(messageMap.get("hourTo"));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                // send broadcast
                // send broadcast intent if CM broadcast is allowed
                final Intent intent = new Intent(CM_MESSAGING_INTENT_ACTION);
                intent.putExtra(CM_REMOTE_MESSAGE_DATA, messageMap);

                // send broadcast intent if CM delayed broadcast is allowed
                final Intent delayedIntent = new Intent(CMFirebaseMessagingService.this, DelayedBroadcastService.class);
                delayedIntent.putExtra(CM_REMOTE_MESSAGE_DATA, messageMap);

                if (expectedHourFrom < 0 || expectedHourTo < 0) {
                    sendBroadcast(intent);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int now = calendar.get(Calendar.HOUR_OF_DAY);

                    Log.d(TAG, "expected hours from " + expectedHourFrom + " to " + expectedHourTo);
                    // Both bounds are inclusive hours: with 9 and 17, a message at 17:45 is
                    // broadcast immediately.
                    if (now >= expectedHourFrom && now <= expectedHourTo) { //send broadcast intent if CM broadcast is allowed (hour)
                        sendBroadcast(intent);
                    } else if (now < expectedHourFrom) { //activate alarm manager
                        sendBroadcastWithDelay(delayedIntent, false, expectedHourFrom);

                    } else if (now > expectedHourTo) { //activate alarm manager for next day
                        sendBroadcastWithDelay(delayedIntent, true, expectedHourFrom);
                    }
                }

            }
        }
    }

    /**
     * Builds the alarm time from today's date plus an optional day; Calendar is lenient by
     * default, so day 32 rolls into the next month.
     */
    private void sendBroadcastWithDelay(final Intent intent, boolean addDay, int setHour) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        day = addDay ? ++day : day;

        calendar.set(year, month, day, setHour, 0, 0);
        Log.d(TAG, "Alarm set on: " + calendar.getTime());

        // Each message's data gives its own request code, so no alarm replaces another's.
        PendingIntent pendingIntent = PendingIntent.getService(CMFirebaseMessagingService.this, intent.getSerializableExtra(CM_REMOTE_MESSAGE_DATA).toString().hashCode(),  intent,  0);
        // RTC_WAKEUP fires at the wall-clock time even if the device is asleep, and the
        // PendingIntent then starts the service.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
