package com.appspot.cross_promotions.crosspromo.model;

/**
 * Model definition for AppCollection: the answer of takeAppsAll.
 */
public final class AppCollection extends com.google.api.client.json.GenericJson {

  /**
   * No getter: callers read the list through GenericJson's map access under "items". It is null
   * when the answer has no items.
   */
  @com.google.api.client.util.Key
  private java.util.List<App> items;
}
