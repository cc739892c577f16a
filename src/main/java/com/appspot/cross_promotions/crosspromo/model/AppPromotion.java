package com.appspot.cross_promotions.crosspromo.model;

/**
 * Model definition for AppPromotion: one app in a cross promotion, with its place and event ids.
 */
public final class AppPromotion extends com.google.api.client.json.GenericJson {

  /**
   * An Integer, so an answer without sequenceNo leaves null, and unboxing it throws.
   */
  @com.google.api.client.util.Key
  private java.lang.Integer sequenceNo;

  @com.google.api.client.util.Key
  private App app;

  /**
   * Event ids are kept as the service's strings and are not parsed.
   */
  @com.google.api.client.util.Key
  private java.lang.String adViewEventId;

  @com.google.api.client.util.Key
  private java.lang.String adClickEventId;

  public java.lang.Integer getSequenceNo() {
    return sequenceNo;
  }

  public App getApp() {
    return app;
  }

  public java.lang.String getAdViewEventId() {
    return adViewEventId;
  }

  public java.lang.String getAdClickEventId() {
    return adClickEventId;
  }
}
