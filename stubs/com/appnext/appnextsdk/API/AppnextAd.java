// Stand-in for AppNext's native ad: a blank ad, with no title and no images.
package com.appnext.appnextsdk.API;

public class AppnextAd {

    public String getAdTitle() {
        return "";
    }

    public String getImageURL() {
        return null;
    }

    public String getImageURLWide() {
        return null;
    }
}
