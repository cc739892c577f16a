package com.tellato.android.ads;

/**
 * Result of a rewarded ad: the reward when it was earned, otherwise a failure.
 */
public interface ActionAdRewardListener {
    /**
     * type and amount are the earned reward as passed on.
     */
    void startActionSuccess(String type, int amount);

    void startActionFailed();
}
