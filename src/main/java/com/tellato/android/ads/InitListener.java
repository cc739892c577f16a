package com.tellato.android.ads;

/**
 * Told how AdsWrapper.initialise ended.
 */
public interface InitListener {
    void initComplete();

    /**
     * Carries, as text, why set-up failed.
     */
    void initFailed(String message);
}
