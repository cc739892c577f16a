package com.tellato.android.ads;

/**
 * The exit action, run once the exit ad is done with (closed, clicked or not shown).
 */
public interface EndAdListener {
    /**
     * Put the exit step here; it runs after a close, too.
     */
    void onClick();
}
