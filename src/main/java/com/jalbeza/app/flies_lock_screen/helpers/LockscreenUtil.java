package com.jalbeza.app.flies_lock_screen.helpers;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Facts about the device's own lock screen and keys that decide how the overlay is laid out.
 */
public class LockscreenUtil {

    private static LockscreenUtil instance;

    private final KeyguardManager keyguardManager;

    private LockscreenUtil(Context context) {
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The application context
     * is kept, so the instance never holds an activity.
     */
    public static synchronized LockscreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LockscreenUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True when the device's keyguard is the plain one, not secured by a PIN, pattern or password.
     */
    public boolean isStandardKeyguardState() {
        // A missing KeyguardManager yields false, the same as a secured keyguard.
        return keyguardManager != null && !keyguardManager.isKeyguardSecure();
    }

    /**
     * True when the device has on-screen navigation keys (no hardware menu and back keys).
     */
    public boolean isSoftKeyAvail(Context context) {
        // Both keys must be absent. A device with either a hardware menu key or a hardware back
        // key counts as having no soft keys.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
