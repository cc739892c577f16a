// Stand-in for AppLovin's ad: a blank ad of one type.
package com.applovin.sdk;

public class AppLovinAd {

    private final AppLovinAdType type;

    public AppLovinAd(AppLovinAdType type) {
        this.type = type;
    }

    public AppLovinAdType getType() {
        return type;
    }
}
