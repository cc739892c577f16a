// Part of the Firebase Realtime Database stand-in: the log levels.
package com.google.firebase.database;

public interface Logger {
    enum Level {
        DEBUG
    }
}
