// Part of the Firebase Realtime Database stand-in: one place of the in-memory tree.
package com.google.firebase.database;

import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, split(path, pathString));
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        database.write(path, CustomClassMapper.toTree(value));
    }

    public void runTransaction(final Transaction.Handler handler) {
        if (FirebaseDatabase.denied) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    handler.onComplete(new DatabaseError("Permission denied"), false, null);
                }
            });
            return;
        }
        final boolean committed;
        final Object node;
        synchronized (database) {
            // doTransaction runs once, right away, on the caller's thread, against the current
            // value; Firebase may call it repeatedly on its own thread, first with a cached or
            // null value.
            Transaction.Result result = handler.doTransaction(new MutableData(database.read(path)));
            committed = result.data != null;
            if (committed) {
                database.write(path, result.data.node);
            }
            node = database.read(path);
        }
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, committed, new DataSnapshot(getKey(), node));
            }
        });
    }
}
