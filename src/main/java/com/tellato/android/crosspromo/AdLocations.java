package com.tellato.android.crosspromo;

/**
 * Where cross-promotion ads are shown; the value is the API's type code and the key of the stored
 * copy.
 */
public enum AdLocations {
    launcher("launcher"),
    offerwall("offerwall"),
    native_ads("native_ads"),
    /**
     * The constant's name differs from its value; the value is what goes to the API and storage.
     */
    wallapaper_settings("wallpaper_settings");

    private final String value;

    AdLocations(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
