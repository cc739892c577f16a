// Part of the Firebase Realtime Database stand-in: a value that can't be mapped.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
