// Part of the Firebase Realtime Database stand-in: transactions run at once against the in-memory tree.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData mutableData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot);
    }

    public static class Result {
        final MutableData data;

        Result(MutableData data) {
            this.data = data;
        }
    }

    public static Result success(MutableData mutableData) {
        return new Result(mutableData);
    }
}
