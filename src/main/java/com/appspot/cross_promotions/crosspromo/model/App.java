/*
 * Holds one promoted app parsed from the service's JSON. Each @Key field is filled from the JSON
 * member of the same name, and a getter returns null when the response left that member out.
 */
package com.appspot.cross_promotions.crosspromo.model;

/**
 * Model definition for App: a promoted application.
 */
public final class App extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private java.lang.String name;

  @com.google.api.client.util.Key
  private java.lang.String title;

  @com.google.api.client.util.Key
  private java.lang.String appDownloadURL;

  @com.google.api.client.util.Key
  private java.lang.String previewImageURL;

  public java.lang.String getName() {
    return name;
  }

  public java.lang.String getTitle() {
    return title;
  }

  public java.lang.String getAppDownloadURL() {
    return appDownloadURL;
  }

  public java.lang.String getPreviewImageURL() {
    return previewImageURL;
  }
}
