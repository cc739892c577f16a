// Stand-in for Crashlytics Answers' CustomEvent (ProGuard name `m`): a name and its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class m {

    public final String name;
    public final Map<String, String> attributes = new LinkedHashMap<>();

    public m(String name) {
        this.name = name;
    }

    /** putCustomAttribute */
    public m a(String key, String value) {
        attributes.put(key, value);
        return this;
    }
}
