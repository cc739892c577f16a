// Stand-in for AdColony's ad options (AdColonyAdOptions): a blank ad has no dialogs to switch.
package com.adcolony.sdk;

public class AdColonyAdOptions {

    /** Confirmation dialog. */
    public AdColonyAdOptions enableConfirmationDialog(boolean enabled) {
        return this;
    }

    /** Results dialog. */
    public AdColonyAdOptions enableResultsDialog(boolean enabled) {
        return this;
    }
}
