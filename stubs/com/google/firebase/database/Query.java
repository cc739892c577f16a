// Part of the Firebase Realtime Database stand-in: reads of one place, optionally only the children
// whose given child equals a value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        if (FirebaseDatabase.denied) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError("Permission denied"));
                }
            });
            return;
        }
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), filter(database.read(path)));
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private Object filter(Object node) {
        // With orderByChild alone nothing is filtered and children stay in key order, where
        // Firebase sorts them by that child's value.
        if (equalTo == null || !(node instanceof Map)) {
            return node;
        }
        for (Iterator<?> children = ((Map<?, ?>) node).values().iterator(); children.hasNext(); ) {
            Object child = children.next();
            Object value = child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
            if (!equalTo.equals(value)) {
                children.remove();
            }
        }
        return ((Map<?, ?>) node).isEmpty() ? null : node;
    }

    /** Single-value listeners are answered once and kept nowhere, so there is nothing to remove. */
    public void removeEventListener(ValueEventListener listener) {
    }

    public void removeEventListener(ChildEventListener listener) {
    }

    static List<String> split(List<String> base, String path) {
        List<String> keys = new ArrayList<>(base);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
