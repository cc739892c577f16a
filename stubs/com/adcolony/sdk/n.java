// Stand-in for AdColony's zone (AdColonyZone).
package com.adcolony.sdk;

public class n {

    private final String zoneId;

    n(String zoneId) {
        this.zoneId = zoneId;
    }

    /** The zone id. */
    public String a() {
        return zoneId;
    }
}
