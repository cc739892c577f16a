package com.tellato.android.ads.homewatcher;

/**
 * Told when the user presses or long-presses the home key.
 */
public interface OnHomePressedListener {
    void onHomePressed();

    /**
     * A long press is the "recentapps" reason, as HomeWatcher maps it.
     */
    void onHomeLongPressed();
}
