package com.tellato.android.ads;

/**
 * The action to run once an interstitial is done with (closed, not available or not shown).
 */
public interface ActionAdListener {
    /**
     * Runs whatever became of the ad; put the caller's next step here.
     */
    void startAction();
}
