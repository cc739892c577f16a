package com.tellato.android.messaging.domain;

import java.util.Map;

/**
 * A push message's data, as PushDataParser reads it.
 */
public class PushData {
    public String title;
    public String body;
    public String key;
    public String thumbnail;
    /**
     * The hours are kept as strings, as read from the message.
     */
    public String hourFrom;
    public String hourTo;
    public boolean prodPush;
    public long timeStamp;
    public Map<String, String> content;
}
