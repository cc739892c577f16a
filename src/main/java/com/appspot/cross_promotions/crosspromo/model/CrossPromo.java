/*
 * Holds one cross promotion parsed from JSON: its key string, the time it last changed and its
 * list of app promotions. Each getter returns the parsed value, or null when that member was
 * absent.
 */
package com.appspot.cross_promotions.crosspromo.model;

/**
 * Model definition for CrossPromo: the promotions shown by one app at one location.
 */
public final class CrossPromo extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private java.lang.String keyString;

  @com.google.api.client.util.Key
  private com.google.api.client.util.DateTime lastModificationDate;

  @com.google.api.client.util.Key
  private java.util.List<AppPromotion> appPromotions;

  public java.lang.String getKeyString() {
    return keyString;
  }

  public com.google.api.client.util.DateTime getLastModificationDate() {
    return lastModificationDate;
  }

  /**
   * The list is handed back as held, so a caller that changes it changes this object.
   */
  public java.util.List<AppPromotion> getAppPromotions() {
    return appPromotions;
  }
}
