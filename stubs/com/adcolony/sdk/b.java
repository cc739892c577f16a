// Stand-in for AdColony's ad options (AdColonyAdOptions): a blank ad has no dialogs to switch.
package com.adcolony.sdk;

public class b {

    /** Confirmation dialog. */
    public b a(boolean enabled) {
        return this;
    }

    /** Results dialog. */
    public b b(boolean enabled) {
        return this;
    }
}
