/*
 * Set once through the constructor and read through getters, some under other names:
 * getImgResource returns the image URL, getTitle the description and getResource the drawable id.
 * Binding prefers the URL and treats a null or -1 drawable id as none. ClickAdsTask sends
 * packageName, packageAppClicked and keyString, and logs clickEvent.
 */
package com.tellato.android.crosspromo.domain;

/**
 * One cross-promoted app: its image (a URL or a bundled drawable), link, title and the events and
 * key sent back to the server.
 */
public class LinkedAd {

    private Integer sequenceNo;
    private String imageUrl;
    private String link;
    private String description;
    /**
     * Null or -1 means no bundled drawable.
     */
    private Integer imageResource;
    /**
     * Sent as the click request's clicked app name.
     */
    private String packageAppClicked;
    private String viewEvent;
    /**
     * Logged to analytics when a ClickAdsTask is built for this ad.
     */
    private String clickEvent;
    /**
     * Sent as the click request's cross-promo key.
     */
    private String keyString;
    /**
     * Sent as the click request's app name.
     */
    private String packageName;

    public LinkedAd(Integer sequenceNo, String imageUrl, String link, String description, Integer imageResource,
                    String packageAppClicked, String viewEvent, String clickEvent, String keyString, String packageName) {
        this.sequenceNo = sequenceNo;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
        this.imageResource = imageResource;
        this.packageAppClicked = packageAppClicked;
        this.viewEvent = viewEvent;
        this.clickEvent = clickEvent;
        this.keyString = keyString;
        this.packageName = packageName;
    }

    public String getImgResource() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return description;
    }

    public Integer getResource() {
        return imageResource;
    }

    public String getPackageAppClicked() {
        return packageAppClicked;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public String getKeyString() {
        return keyString;
    }

    public String getPackageName() {
        return packageName;
    }
}
