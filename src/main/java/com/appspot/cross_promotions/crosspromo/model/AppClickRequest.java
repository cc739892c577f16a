/*
 * Builds the JSON body that reports a click on a promoted app. Each setter returns this, so calls
 * chain, and a field that is never set stays null.
 */
package com.appspot.cross_promotions.crosspromo.model;

/**
 * Model definition for AppClickRequest: a click on, or a download of, a promoted app.
 */
public final class AppClickRequest extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private java.lang.String appName;

  @com.google.api.client.util.Key
  private java.lang.String clickedAppName;

  @com.google.api.client.util.Key
  private java.lang.String crossPromoKeyString;

  public AppClickRequest setAppName(java.lang.String appName) {
    this.appName = appName;
    return this;
  }

  /**
   * clickedAppName is the only field this class gives a getter for; the other two are only set
   * here.
   */
  public java.lang.String getClickedAppName() {
    return clickedAppName;
  }

  public AppClickRequest setClickedAppName(java.lang.String clickedAppName) {
    this.clickedAppName = clickedAppName;
    return this;
  }

  public AppClickRequest setCrossPromoKeyString(java.lang.String crossPromoKeyString) {
    this.crossPromoKeyString = crossPromoKeyString;
    return this;
  }
}
