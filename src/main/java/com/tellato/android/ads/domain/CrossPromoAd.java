package com.tellato.android.ads.domain;

/**
 * A cross-promotion ad as the native templates show it: its title, link and image URL.
 */
public class CrossPromoAd {

    private final String title;
    private final String link;
    private final String imgResource;

    /**
     * Fields are set once here. imgResource may be null; then no image is loaded.
     */
    public CrossPromoAd(String title, String link, String imgResource) {
        this.title = title;
        this.link = link;
        this.imgResource = imgResource;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImgResource() {
        return imgResource;
    }
}
