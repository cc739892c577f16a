/*
 * launch and isRunning build the same service intent with request code 0, so isRunning finds the
 * PendingIntent that launch created. FLAG_NO_CREATE makes that check create nothing.
 */
package com.tellato.apprater;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules AppRaterService to run every hour with AlarmManager.
 */
public class AppRaterLauncher {

    public AppRaterLauncher() {
    }

    /**
     * Tells whether the repeating schedule exists.
     */
    public boolean isRunning(Context context) {
        return PendingIntent.getService(context, 0, serviceIntent(context),
                PendingIntent.FLAG_NO_CREATE) != null;
    }

    public void launch(Context context) {
        PendingIntent pi = PendingIntent.getService(context, 0, serviceIntent(context), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm does not wake a sleeping device. The first run is one hour after launch,
        // then hourly, and calling launch again replaces the alarm for the same PendingIntent.
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, pi);
    }

    private Intent serviceIntent(Context context) {
        return new Intent(context, AppRaterService.class);
    }
}
