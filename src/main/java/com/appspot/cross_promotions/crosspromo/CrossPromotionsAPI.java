package com.appspot.cross_promotions.crosspromo;

/**
 * Service definition for CrossPromotionsAPI (v2).
 *
 * <p>
 * This service uses {@link CrossPromotionsAPIRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
@SuppressWarnings("javadoc")
public class CrossPromotionsAPI extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  static {
    // Runs once when the class loads. If the google-api-client on the classpath has a major
    // version other than 1 or a minor version below 15, checkState throws IllegalStateException.
    // The class then cannot be initialised at all, so no request type here can be created.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.23.0 of the crosspromo library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://cross-promotions.appspot.com/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "crosspromo/v2/";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * The default encoded batch path of the service.
   */
  public static final String DEFAULT_BATCH_PATH = "batch";

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport
   * @param jsonFactory JSON factory
   * @param httpRequestInitializer HTTP request initializer or {@code null} for none
   */
  public CrossPromotionsAPI(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
    // Delegates to the Builder, so this constructor always uses the default root URL, service path
    // and batch path. To change any of these, use the Builder directly.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  CrossPromotionsAPI(Builder builder) {
    super(builder);
  }

  /**
   * Only delegates to the superclass. This is the single place every request passes through, so
   * per-request defaults added here would reach every factory method.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * saveClickEvent 
   *
   * Create a request for the method "saveClickEvent".
   *
   * This request holds the parameters needed by the crosspromo server.  After setting any
   * optional parameters, call the {@link SaveClickEvent#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.appspot.cross_promotions.crosspromo.model.AppClickRequest}
   * @return the request
   */
  public SaveClickEvent saveClickEvent(com.appspot.cross_promotions.crosspromo.model.AppClickRequest content) throws java.io.IOException {
    SaveClickEvent result = new SaveClickEvent(content);
    // initialize must run right after construction so that the configured request initializer is
    // applied before any optional setters or execute. Skipping it leaves the global parameters
    // unset.
    initialize(result);
    return result;
  }

  /**
   * One class per remote method. It is an inner class, so each instance is bound to the client
   * that created it, and it is meant to be created only through the matching factory method.
   */
  public class SaveClickEvent extends CrossPromotionsAPIRequest<Void> {

    private static final String REST_PATH = "saveClickEvent";

    /**
     * Create a request for the method "saveClickEvent".
     *
     * This request holds the parameters needed by the crosspromo server.  After setting any
     * optional parameters, call the {@link SaveClickEvent#execute()} method to invoke the remote
     * operation. <p> {@link
     * CrossPromotionsAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param content the {@link com.appspot.cross_promotions.crosspromo.model.AppClickRequest}
     */
    protected SaveClickEvent(com.appspot.cross_promotions.crosspromo.model.AppClickRequest content) {
      // The AppClickRequest is serialised as the JSON POST body. The response type is Void, so
      // execute() returns no parsed model.
      super(CrossPromotionsAPI.this, "POST", REST_PATH, content, Void.class);
    }

    @Override
    public SaveClickEvent setAlt(String alt) {
      // Each override narrows the return type so calls can be chained without casts. The cast
      // holds because the superclass returns this.
      return (SaveClickEvent) super.setAlt(alt);
    }

    @Override
    public SaveClickEvent setFields(String fields) {
      return (SaveClickEvent) super.setFields(fields);
    }

    @Override
    public SaveClickEvent setKey(String key) {
      return (SaveClickEvent) super.setKey(key);
    }

    @Override
    public SaveClickEvent setOauthToken(String oauthToken) {
      return (SaveClickEvent) super.setOauthToken(oauthToken);
    }

    @Override
    public SaveClickEvent setPrettyPrint(Boolean prettyPrint) {
      return (SaveClickEvent) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public SaveClickEvent setQuotaUser(String quotaUser) {
      return (SaveClickEvent) super.setQuotaUser(quotaUser);
    }

    @Override
    public SaveClickEvent setUserIp(String userIp) {
      return (SaveClickEvent) super.setUserIp(userIp);
    }

    @Override
    public SaveClickEvent set(String parameterName, Object value) {
      // Generic parameter setter. Unknown names become extra query parameters, while names
      // matching a @Key field, such as appName, set that field.
      return (SaveClickEvent) super.set(parameterName, value);
    }
  }

  /**
   * saveDownloadEvent 
   *
   * Create a request for the method "saveDownloadEvent".
   *
   * This request holds the parameters needed by the crosspromo server.  After setting any
   * optional parameters, call the {@link SaveDownloadEvent#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.appspot.cross_promotions.crosspromo.model.AppClickRequest}
   * @return the request
   */
  public SaveDownloadEvent saveDownloadEvent(com.appspot.cross_promotions.crosspromo.model.AppClickRequest content) throws java.io.IOException {
    SaveDownloadEvent result = new SaveDownloadEvent(content);
    initialize(result);
    return result;
  }

  public class SaveDownloadEvent extends CrossPromotionsAPIRequest<Void> {

    private static final String REST_PATH = "saveDownloadEvent";

    /**
     * Create a request for the method "saveDownloadEvent".
     *
     * This request holds the parameters needed by the crosspromo server.  After setting any
     * optional parameters, call the {@link SaveDownloadEvent#execute()} method to invoke the remote
     * operation. <p> {@link
     * CrossPromotionsAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param content the {@link com.appspot.cross_promotions.crosspromo.model.AppClickRequest}
     */
    protected SaveDownloadEvent(com.appspot.cross_promotions.crosspromo.model.AppClickRequest content) {
      // Sends the same AppClickRequest body type as SaveClickEvent but to its own path. The
      // response is again parsed as Void.
      super(CrossPromotionsAPI.this, "POST", REST_PATH, content, Void.class);
    }

    @Override
    public SaveDownloadEvent setAlt(String alt) {
      return (SaveDownloadEvent) super.setAlt(alt);
    }

    @Override
    public SaveDownloadEvent setFields(String fields) {
      return (SaveDownloadEvent) super.setFields(fields);
    }

    @Override
    public SaveDownloadEvent setKey(String key) {
      return (SaveDownloadEvent) super.setKey(key);
    }

    @Override
    public SaveDownloadEvent setOauthToken(String oauthToken) {
      return (SaveDownloadEvent) super.setOauthToken(oauthToken);
    }

    @Override
    public SaveDownloadEvent setPrettyPrint(Boolean prettyPrint) {
      return (SaveDownloadEvent) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public SaveDownloadEvent setQuotaUser(String quotaUser) {
      return (SaveDownloadEvent) super.setQuotaUser(quotaUser);
    }

    @Override
    public SaveDownloadEvent setUserIp(String userIp) {
      return (SaveDownloadEvent) super.setUserIp(userIp);
    }

    @Override
    public SaveDownloadEvent set(String parameterName, Object value) {
      return (SaveDownloadEvent) super.set(parameterName, value);
    }
  }

  /**
   * takeAppByName 
   *
   * Create a request for the method "takeAppByName".
   *
   * This request holds the parameters needed by the crosspromo server.  After setting any
   * optional parameters, call the {@link TakeAppByName#execute()} method to invoke the remote
   * operation.
   *
   * @param appName appName
   * @return the request
   */
  public TakeAppByName takeAppByName(String appName) throws java.io.IOException {
    TakeAppByName result = new TakeAppByName(appName);
    initialize(result);
    return result;
  }

  public class TakeAppByName extends CrossPromotionsAPIRequest<com.appspot.cross_promotions.crosspromo.model.App> {

    private static final String REST_PATH = "takeAppByName/{appName}";

    /**
     * Create a request for the method "takeAppByName".
     *
     * This request holds the parameters needed by the crosspromo server.  After setting any
     * optional parameters, call the {@link TakeAppByName#execute()} method to invoke the remote
     * operation. <p> {@link
     * CrossPromotionsAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param appName appName
     */
    protected TakeAppByName(String appName) {
      // A POST that sends no body (content is null). The only input is the appName path segment,
      // and the response is parsed into an App.
      super(CrossPromotionsAPI.this, "POST", REST_PATH, null, com.appspot.cross_promotions.crosspromo.model.App.class);
      // Null is rejected only here, with a NullPointerException carrying the message shown.
      // setAppName below assigns without any check, so a later null passes this guard and is only
      // caught by the library's required-parameter check, if that check is enabled.
      this.appName = com.google.api.client.util.Preconditions.checkNotNull(appName, "Required parameter appName must be specified.");
    }

    @Override
    public TakeAppByName setAlt(String alt) {
      return (TakeAppByName) super.setAlt(alt);
    }

    @Override
    public TakeAppByName setFields(String fields) {
      return (TakeAppByName) super.setFields(fields);
    }

    @Override
    public TakeAppByName setKey(String key) {
      return (TakeAppByName) super.setKey(key);
    }

    @Override
    public TakeAppByName setOauthToken(String oauthToken) {
      return (TakeAppByName) super.setOauthToken(oauthToken);
    }

    @Override
    public TakeAppByName setPrettyPrint(Boolean prettyPrint) {
      return (TakeAppByName) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public TakeAppByName setQuotaUser(String quotaUser) {
      return (TakeAppByName) super.setQuotaUser(quotaUser);
    }

    @Override
    public TakeAppByName setUserIp(String userIp) {
      return (TakeAppByName) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String appName;

    public String getAppName() {
      return appName;
    }

    public TakeAppByName setAppName(String appName) {
      this.appName = appName;
      return this;
    }

    @Override
    public TakeAppByName set(String parameterName, Object value) {
      return (TakeAppByName) super.set(parameterName, value);
    }
  }

  /**
   * takeAppsAll 
   *
   * Create a request for the method "takeAppsAll".
   *
   * This request holds the parameters needed by the crosspromo server.  After setting any
   * optional parameters, call the {@link TakeAppsAll#execute()} method to invoke the remote
   * operation.
   *
   * @return the request
   */
  public TakeAppsAll takeAppsAll() throws java.io.IOException {
    // This request takes no arguments, so initialize is the only setup it needs before execute.
    TakeAppsAll result = new TakeAppsAll();
    initialize(result);
    return result;
  }

  public class TakeAppsAll extends CrossPromotionsAPIRequest<com.appspot.cross_promotions.crosspromo.model.AppCollection> {

    private static final String REST_PATH = "takeAppsAll";

    /**
     * Create a request for the method "takeAppsAll".
     *
     * This request holds the parameters needed by the crosspromo server.  After setting any
     * optional parameters, call the {@link TakeAppsAll#execute()} method to invoke the remote
     * operation. <p> {@link
     * CrossPromotionsAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     */
    protected TakeAppsAll() {
      super(CrossPromotionsAPI.this, "GET", REST_PATH, null, com.appspot.cross_promotions.crosspromo.model.AppCollection.class);
    }

    /**
     * Only the GET request types expose HEAD execution. A HEAD response has no body, so it returns
     * the raw HttpResponse instead of a parsed model.
     */
    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
      return super.executeUsingHead();
    }

    /**
     * Builds the HEAD request without sending it, for callers that need to adjust it first.
     */
    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public TakeAppsAll setAlt(String alt) {
      return (TakeAppsAll) super.setAlt(alt);
    }

    @Override
    public TakeAppsAll setFields(String fields) {
      return (TakeAppsAll) super.setFields(fields);
    }

    @Override
    public TakeAppsAll setKey(String key) {
      return (TakeAppsAll) super.setKey(key);
    }

    @Override
    public TakeAppsAll setOauthToken(String oauthToken) {
      return (TakeAppsAll) super.setOauthToken(oauthToken);
    }

    @Override
    public TakeAppsAll setPrettyPrint(Boolean prettyPrint) {
      return (TakeAppsAll) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public TakeAppsAll setQuotaUser(String quotaUser) {
      return (TakeAppsAll) super.setQuotaUser(quotaUser);
    }

    @Override
    public TakeAppsAll setUserIp(String userIp) {
      return (TakeAppsAll) super.setUserIp(userIp);
    }

    @Override
    public TakeAppsAll set(String parameterName, Object value) {
      return (TakeAppsAll) super.set(parameterName, value);
    }
  }

  /**
   * takeCrossPromoDefault 
   *
   * Create a request for the method "takeCrossPromoDefault".
   *
   * This request holds the parameters needed by the crosspromo server.  After setting any
   * optional parameters, call the {@link TakeCrossPromoDefault#execute()} method to invoke the
   * remote operation.
   *
   * @return the request
   */
  public TakeCrossPromoDefault takeCrossPromoDefault() throws java.io.IOException {
    // A GET with no path parameters that is parsed into a CrossPromo. initialize is required here
    // just as for the other request types.
    TakeCrossPromoDefault result = new TakeCrossPromoDefault();
    initialize(result);
    return result;
  }

  public class TakeCrossPromoDefault extends CrossPromotionsAPIRequest<com.appspot.cross_promotions.crosspromo.model.CrossPromo> {

    private static final String REST_PATH = "takeCrossPromoDefault";

    /**
     * Create a request for the method "takeCrossPromoDefault".
     *
     * This request holds the parameters needed by the crosspromo server.  After setting any
     * optional parameters, call the {@link TakeCrossPromoDefault#execute()} method to invoke the
     * remote operation. <p> {@link
     * CrossPromotionsAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     */
    protected TakeCrossPromoDefault() {
      super(CrossPromotionsAPI.this, "GET", REST_PATH, null, com.appspot.cross_promotions.crosspromo.model.CrossPromo.class);
    }

    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
      return super.executeUsingHead();
    }

    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public TakeCrossPromoDefault setAlt(String alt) {
      return (TakeCrossPromoDefault) super.setAlt(alt);
    }

    @Override
    public TakeCrossPromoDefault setFields(String fields) {
      return (TakeCrossPromoDefault) super.setFields(fields);
    }

    @Override
    public TakeCrossPromoDefault setKey(String key) {
      return (TakeCrossPromoDefault) super.setKey(key);
    }

    @Override
    public TakeCrossPromoDefault setOauthToken(String oauthToken) {
      return (TakeCrossPromoDefault) super.setOauthToken(oauthToken);
    }

    @Override
    public TakeCrossPromoDefault setPrettyPrint(Boolean prettyPrint) {
      return (TakeCrossPromoDefault) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public TakeCrossPromoDefault setQuotaUser(String quotaUser) {
      return (TakeCrossPromoDefault) super.setQuotaUser(quotaUser);
    }

    @Override
    public TakeCrossPromoDefault setUserIp(String userIp) {
      return (TakeCrossPromoDefault) super.setUserIp(userIp);
    }

    @Override
    public TakeCrossPromoDefault set(String parameterName, Object value) {
      return (TakeCrossPromoDefault) super.set(parameterName, value);
    }
  }

  /**
   * takeCrossPromoForApp 
   *
   * Create a request for the method "takeCrossPromoForApp".
   *
   * This request holds the parameters needed by the crosspromo server.  After setting any
   * optional parameters, call the {@link TakeCrossPromoForApp#execute()} method to invoke the remote
   * operation.
   *
   * @param appName appName
   * @param crossPromoTypeCode crossPromoTypeCode
   * @return the request
   */
  public TakeCrossPromoForApp takeCrossPromoForApp(String appName, String crossPromoTypeCode) throws java.io.IOException {
    TakeCrossPromoForApp result = new TakeCrossPromoForApp(appName, crossPromoTypeCode);
    initialize(result);
    return result;
  }

  public class TakeCrossPromoForApp extends CrossPromotionsAPIRequest<com.appspot.cross_promotions.crosspromo.model.CrossPromo> {

    private static final String REST_PATH = "takeCrossPromoForApp/{appName}/{crossPromoTypeCode}";

    /**
     * Create a request for the method "takeCrossPromoForApp".
     *
     * This request holds the parameters needed by the crosspromo server.  After setting any
     * optional parameters, call the {@link TakeCrossPromoForApp#execute()} method to invoke the
     * remote operation. <p> {@link
     * CrossPromotionsAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param appName appName
     * @param crossPromoTypeCode crossPromoTypeCode
     */
    protected TakeCrossPromoForApp(String appName, String crossPromoTypeCode) {
      super(CrossPromotionsAPI.this, "GET", REST_PATH, null, com.appspot.cross_promotions.crosspromo.model.CrossPromo.class);
      // Both required values are checked before the object is returned, appName first. When both
      // are null, the message names appName.
      this.appName = com.google.api.client.util.Preconditions.checkNotNull(appName, "Required parameter appName must be specified.");
      this.crossPromoTypeCode = com.google.api.client.util.Preconditions.checkNotNull(crossPromoTypeCode, "Required parameter crossPromoTypeCode must be specified.");
    }

    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
      return super.executeUsingHead();
    }

    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public TakeCrossPromoForApp setAlt(String alt) {
      return (TakeCrossPromoForApp) super.setAlt(alt);
    }

    @Override
    public TakeCrossPromoForApp setFields(String fields) {
      return (TakeCrossPromoForApp) super.setFields(fields);
    }

    @Override
    public TakeCrossPromoForApp setKey(String key) {
      return (TakeCrossPromoForApp) super.setKey(key);
    }

    @Override
    public TakeCrossPromoForApp setOauthToken(String oauthToken) {
      return (TakeCrossPromoForApp) super.setOauthToken(oauthToken);
    }

    @Override
    public TakeCrossPromoForApp setPrettyPrint(Boolean prettyPrint) {
      return (TakeCrossPromoForApp) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public TakeCrossPromoForApp setQuotaUser(String quotaUser) {
      return (TakeCrossPromoForApp) super.setQuotaUser(quotaUser);
    }

    @Override
    public TakeCrossPromoForApp setUserIp(String userIp) {
      return (TakeCrossPromoForApp) super.setUserIp(userIp);
    }

    /**
     * Read by name when the {appName} placeholder in REST_PATH is expanded. The setter below can
     * overwrite the value checked in the constructor, including with null.
     */
    @com.google.api.client.util.Key
    private String appName;

    public String getAppName() {
      return appName;
    }

    public TakeCrossPromoForApp setAppName(String appName) {
      this.appName = appName;
      return this;
    }

    /**
     * Read by name when the {crossPromoTypeCode} placeholder is expanded. Its setter also accepts
     * null without a check.
     */
    @com.google.api.client.util.Key
    private String crossPromoTypeCode;

    public String getCrossPromoTypeCode() {
      return crossPromoTypeCode;
    }

    public TakeCrossPromoForApp setCrossPromoTypeCode(String crossPromoTypeCode) {
      this.crossPromoTypeCode = crossPromoTypeCode;
      return this;
    }

    @Override
    public TakeCrossPromoForApp set(String parameterName, Object value) {
      return (TakeCrossPromoForApp) super.set(parameterName, value);
    }
  }

  /**
   * takeCrossPromoMetadataForApp 
   *
   * Create a request for the method "takeCrossPromoMetadataForApp".
   *
   * This request holds the parameters needed by the crosspromo server.  After setting any
   * optional parameters, call the {@link TakeCrossPromoMetadataForApp#execute()} method to invoke
   * the remote operation.
   *
   * @param appName appName
   * @param crossPromoTypeCode crossPromoTypeCode
   * @return the request
   */
  public TakeCrossPromoMetadataForApp takeCrossPromoMetadataForApp(String appName, String crossPromoTypeCode) throws java.io.IOException {
    TakeCrossPromoMetadataForApp result = new TakeCrossPromoMetadataForApp(appName, crossPromoTypeCode);
    initialize(result);
    return result;
  }

  /**
   * Takes the same two required path values as TakeCrossPromoForApp. Only the REST path differs.
   */
  public class TakeCrossPromoMetadataForApp extends CrossPromotionsAPIRequest<com.appspot.cross_promotions.crosspromo.model.CrossPromo> {

    private static final String REST_PATH = "takeCrossPromoMetadataForApp/{appName}/{crossPromoTypeCode}";

    /**
     * Create a request for the method "takeCrossPromoMetadataForApp".
     *
     * This request holds the parameters needed by the crosspromo server.  After setting any
     * optional parameters, call the {@link TakeCrossPromoMetadataForApp#execute()} method to invoke
     * the remote operation. <p> {@link
     * CrossPromotionsAPI#initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest)}
     * must be called to initialize this instance immediately after invoking the constructor. </p>
     *
     * @param appName appName
     * @param crossPromoTypeCode crossPromoTypeCode
     */
    protected TakeCrossPromoMetadataForApp(String appName, String crossPromoTypeCode) {
      // This GET uses a different path from TakeCrossPromoForApp but parses its response into the
      // same CrossPromo model type.
      super(CrossPromotionsAPI.this, "GET", REST_PATH, null, com.appspot.cross_promotions.crosspromo.model.CrossPromo.class);
      this.appName = com.google.api.client.util.Preconditions.checkNotNull(appName, "Required parameter appName must be specified.");
      this.crossPromoTypeCode = com.google.api.client.util.Preconditions.checkNotNull(crossPromoTypeCode, "Required parameter crossPromoTypeCode must be specified.");
    }

    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
      return super.executeUsingHead();
    }

    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public TakeCrossPromoMetadataForApp setAlt(String alt) {
      return (TakeCrossPromoMetadataForApp) super.setAlt(alt);
    }

    @Override
    public TakeCrossPromoMetadataForApp setFields(String fields) {
      return (TakeCrossPromoMetadataForApp) super.setFields(fields);
    }

    @Override
    public TakeCrossPromoMetadataForApp setKey(String key) {
      return (TakeCrossPromoMetadataForApp) super.setKey(key);
    }

    @Override
    public TakeCrossPromoMetadataForApp setOauthToken(String oauthToken) {
      return (TakeCrossPromoMetadataForApp) super.setOauthToken(oauthToken);
    }

    @Override
    public TakeCrossPromoMetadataForApp setPrettyPrint(Boolean prettyPrint) {
      return (TakeCrossPromoMetadataForApp) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public TakeCrossPromoMetadataForApp setQuotaUser(String quotaUser) {
      return (TakeCrossPromoMetadataForApp) super.setQuotaUser(quotaUser);
    }

    @Override
    public TakeCrossPromoMetadataForApp setUserIp(String userIp) {
      return (TakeCrossPromoMetadataForApp) super.setUserIp(userIp);
    }

    @com.google.api.client.util.Key
    private String appName;

    public String getAppName() {
      return appName;
    }

    public TakeCrossPromoMetadataForApp setAppName(String appName) {
      this.appName = appName;
      return this;
    }

    @com.google.api.client.util.Key
    private String crossPromoTypeCode;

    public String getCrossPromoTypeCode() {
      return crossPromoTypeCode;
    }

    public TakeCrossPromoMetadataForApp setCrossPromoTypeCode(String crossPromoTypeCode) {
      this.crossPromoTypeCode = crossPromoTypeCode;
      return this;
    }

    @Override
    public TakeCrossPromoMetadataForApp set(String parameterName, Object value) {
      return (TakeCrossPromoMetadataForApp) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link CrossPromotionsAPI}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      // Passes the root URL (setting crosspromo.api.url, by default DEFAULT_ROOT_URL) and the
      // default service path, so every client built from this Builder targets that endpoint
      // unless setRootUrl or setServicePath is called before build().
      // The final false is the library's legacy data-wrapper flag, so JSON bodies are read and
      // written without a surrounding data envelope.
      super(
          transport,
          jsonFactory,
          System.getProperty("crosspromo.api.url", DEFAULT_ROOT_URL),
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      // Sets the batch path after the superclass constructor, so every new Builder starts with
      // "batch". A later setBatchPath call on the same Builder replaces it.
      setBatchPath(DEFAULT_BATCH_PATH);
    }

    /** Builds a new instance of {@link CrossPromotionsAPI}. */
    @Override
    public CrossPromotionsAPI build() {
      // Builds from the current Builder state. Settings changed on the Builder afterwards do not
      // affect an already built client.
      return new CrossPromotionsAPI(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setBatchPath(String batchPath) {
      return (Builder) super.setBatchPath(batchPath);
    }

    @Override
    public Builder setHttpRequestInitializer(com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    /**
     * Turning off all checks disables the library's required-parameter validation. The
     * checkNotNull calls in the request constructors still run regardless.
     */
    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link CrossPromotionsAPIRequestInitializer}.
     */
    public Builder setCrossPromotionsAPIRequestInitializer(
        CrossPromotionsAPIRequestInitializer crosspromoRequestInitializer) {
      // Fills the same slot as setGoogleClientRequestInitializer, so whichever of the two is
      // called last wins.
      return (Builder) super.setGoogleClientRequestInitializer(crosspromoRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
