// Part of the Firebase Realtime Database stand-in: an error answer, given only while FirebaseDatabase.denied is set.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
