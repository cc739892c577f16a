package com.tellato.android.ads;

/**
 * The action CMTools.showFade runs while the screen is covered.
 */
public interface FadeActionInterface {
    /**
     * Runs while covered, so view changes in it are not seen happening.
     */
    void startAction();
}
