package com.appspot.cross_promotions.crosspromo;

/**
 * CrossPromotionsAPI request initializer for setting properties like key and userIp.
 */
public class CrossPromotionsAPIRequestInitializer extends com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer {

  /**
   * With neither key nor userIp given, the base initializer adds nothing to the requests it
   * initializes.
   */
  public CrossPromotionsAPIRequestInitializer() {
    super();
  }
}
