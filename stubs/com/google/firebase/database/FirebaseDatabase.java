// Stand-in for Firebase Realtime Database: one in-memory tree in this process (no server, no disk).
// Values are stored as Firebase stores them: maps of children, String, Long, Double and Boolean;
// listener and transaction answers are posted to the main looper. While a test sets denied, the rules
// refuse as a server's would: single-value reads are cancelled and transactions fail, changing nothing.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    public static boolean denied;

    private Map<String, Object> root = CustomClassMapper.newNode();
    private long lastPushTime;
    private int pushCounter;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, java.util.Collections.<String>emptyList());
    }

    /** Nothing is logged here. */
    public void setLogLevel(Logger.Level level) {
    }

    /** The tree lives in memory only, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** A deep copy of the value at the path, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return CustomClassMapper.copy(node);
    }

    /** Puts a tree value at the path; null removes it, and parents left empty go too. */
    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Object updated = write(root, path, CustomClassMapper.copy(value));
        root = updated instanceof Map ? (Map<String, Object>) updated : CustomClassMapper.newNode();
    }

    /** The node that stands at this place after the write. */
    @SuppressWarnings("unchecked")
    private static Object write(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : CustomClassMapper.newNode();
        Object child = write(map.get(path.get(0)), path.subList(1, path.size()), value);
        if (child == null) {
            map.remove(path.get(0));
        } else {
            map.put(path.get(0), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Keys that sort in the order they were made, as push keys do. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
        lastPushTime = now;
        // Decimal time and counter, unlike Firebase's base-64 ids; the fixed widths keep string
        // order equal to creation order.
        return String.format("-K%013d%05d", now, pushCounter);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
