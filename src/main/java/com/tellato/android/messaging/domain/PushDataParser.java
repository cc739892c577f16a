/*
 * Copies a push message's string map into a PushData, converting testProd to a boolean, timestamp
 * to a long and the JSON content field to a string map.
 */
package com.tellato.android.messaging.domain;

import android.util.Log;

import com.tellato.android.messaging.CMMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PushDataParser {
    PushData pushData = new PushData();

    public PushDataParser(Map<String, String> data) {
        pushData.title = data.get("title");
        pushData.body = data.get("body");
        pushData.key = data.get("key");
        pushData.thumbnail = data.get("thumbnail");
        pushData.hourFrom = data.get("hourFrom");
        pushData.hourTo = data.get("hourTo");
        // Boolean.valueOf is true only for "true" in any letter case, so a missing key gives
        // false.
        pushData.prodPush = Boolean.valueOf(data.get("testProd"));

        try{
            // A missing or non-numeric timestamp throws NumberFormatException and is stored as 0.
            pushData.timeStamp = Long.valueOf(data.get("timestamp"));
        } catch (NumberFormatException e) {
            Log.d(CMMessaging.TAG ,"error parsing timestamp", e);
            pushData.timeStamp = 0l;
        }

        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        HashMap<String, String> map = new Gson().fromJson(data.get("content"), type);
        pushData.content = map;
    }

    public PushData getValue() {
        return pushData;
    }
}
