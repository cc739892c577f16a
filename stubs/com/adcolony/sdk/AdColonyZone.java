// Stand-in for AdColony's zone (AdColonyZone).
package com.adcolony.sdk;

public class AdColonyZone {

    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    /** The zone id. */
    public String getZoneID() {
        return zoneId;
    }
}
