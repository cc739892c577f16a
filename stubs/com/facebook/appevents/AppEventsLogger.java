// Stand-in for Facebook app events: records logged events in process, sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    /** Every event logged so far, oldest first: its name and parameters. */
    public static final List<Pair<String, Bundle>> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(Pair.create(eventName, parameters == null ? new Bundle() : new Bundle(parameters)));
    }
}
