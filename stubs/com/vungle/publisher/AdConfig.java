// Stand-in for Vungle's ad settings: a blank video has nothing they change.
package com.vungle.publisher;

public class AdConfig {

    public void setSoundEnabled(boolean enabled) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }

    public void setIncentivizedCancelDialogTitle(String title) {
    }

    public void setIncentivizedCancelDialogBodyText(String text) {
    }

    public void setIncentivizedCancelDialogCloseButtonText(String text) {
    }

    public void setIncentivizedCancelDialogKeepWatchingButtonText(String text) {
    }
}
