// Stand-in for ironSource's logger: its tags.
package com.ironsource.mediationsdk.logger;

public abstract class IronSourceLogger {

    /**
     * Empty here; ironSource's enum has tag constants.
     */
    public enum IronSourceTag {
    }
}
