package com.appspot.cross_promotions.crosspromo;

/**
 * CrossPromotionsAPI request: the standard query parameters every request of the service takes.
 *
 * @param <T> type of the response
 */
@SuppressWarnings("javadoc")
public abstract class CrossPromotionsAPIRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

  /**
   * @param client Google client
   * @param method HTTP Method
   * @param uriTemplate URI template for the path relative to the base URL
   * @param content A POJO that can be serialized into JSON or {@code null} for none
   * @param responseClass response class to parse into
   */
  public CrossPromotionsAPIRequest(
      CrossPromotionsAPI client, String method, String uriTemplate, Object content, Class<T> responseClass) {
    // Passes everything to the Google JSON client request, which expands uriTemplate against the
    // client's base URL and serializes content as the JSON body.
    super(client, method, uriTemplate, content, responseClass);
  }

  /** Data format for the response. */
  @com.google.api.client.util.Key
  private java.lang.String alt;

  public CrossPromotionsAPIRequest<T> setAlt(java.lang.String alt) {
    this.alt = alt;
    return this;
  }

  /** Selector specifying which fields to include in a partial response. */
  @com.google.api.client.util.Key
  private java.lang.String fields;

  public CrossPromotionsAPIRequest<T> setFields(java.lang.String fields) {
    this.fields = fields;
    return this;
  }

  /** API key. */
  @com.google.api.client.util.Key
  private java.lang.String key;

  public CrossPromotionsAPIRequest<T> setKey(java.lang.String key) {
    this.key = key;
    return this;
  }

  /** OAuth 2.0 token for the current user. */
  @com.google.api.client.util.Key("oauth_token")
  private java.lang.String oauthToken;

  public CrossPromotionsAPIRequest<T> setOauthToken(java.lang.String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  /** Returns response with indentations and line breaks. */
  @com.google.api.client.util.Key
  private java.lang.Boolean prettyPrint;

  public CrossPromotionsAPIRequest<T> setPrettyPrint(java.lang.Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  /** Identifies the user for quota purposes. */
  @com.google.api.client.util.Key
  private java.lang.String quotaUser;

  public CrossPromotionsAPIRequest<T> setQuotaUser(java.lang.String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  /** IP address of the site where the request originates. */
  @com.google.api.client.util.Key
  private java.lang.String userIp;

  public CrossPromotionsAPIRequest<T> setUserIp(java.lang.String userIp) {
    this.userIp = userIp;
    return this;
  }

  /**
   * Narrows the return type so chained calls keep this class. The cast holds because the base set
   * stores the value and returns this same request.
   */
  @Override
  public CrossPromotionsAPIRequest<T> set(String parameterName, Object value) {
    return (CrossPromotionsAPIRequest<T>) super.set(parameterName, value);
  }
}
