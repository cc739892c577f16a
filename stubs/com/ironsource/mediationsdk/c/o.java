// Stand-in for ironSource's offerwall listener (OfferwallListener).
package com.ironsource.mediationsdk.c;

import com.ironsource.mediationsdk.logger.b;

public interface o {
    void onOfferwallAvailable(boolean available);

    void onOfferwallOpened();

    void onOfferwallShowFailed(b error);

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOfferwallCreditsFailed(b error);

    void onOfferwallClosed();
}
