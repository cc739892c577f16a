// Stand-in for Play services Tasks' factory of finished tasks.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    /**
     * The result is dropped; the real task returns it from getResult.
     */
    public static <T> Task<T> forResult(T result) {
        return new Task<>();
    }
}
