// Stand-in for Crashlytics Answers (ProGuard name `b`): an in-process recorder of custom events, no network.
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class b {

    private static final b INSTANCE = new b();

    /** Every event logged so far, oldest first. */
    public final List<m> events = new ArrayList<>();

    /** getInstance */
    public static b c() {
        return INSTANCE;
    }

    /** logCustom */
    public void a(m event) {
        events.add(event);
    }
}
