package com.quanera.easylipad.gae.api.publicendpoint;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

/**
 * Service definition for Publicendpoint (v1).
 *
 * <p>
 * This service uses {@link PublicendpointRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class Publicendpoint extends AbstractGoogleJsonClient {

  static {
    // Runs once at class load. With a 2.x client, or a 1.x client below 1.15, this check throws
    // and class initialization fails.
    com.google.api.client.util.Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 &&
        com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.18.0-rc of the publicendpoint library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://api-staging.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "publicendpoint/v1/";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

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
  public Publicendpoint(com.google.api.client.http.HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
      com.google.api.client.http.HttpRequestInitializer httpRequestInitializer) {
    // Uses the default root URL and service path; go through Builder to target another server.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * @param builder builder
   */
  Publicendpoint(Builder builder) {
    super(builder);
  }

  /**
   * Hook for per-request setup. An override must keep the super call, or the configured request
   * initializer no longer runs.
   */
  @Override
  protected void initialize(com.google.api.client.googleapis.services.AbstractGoogleClientRequest<?> httpClientRequest) throws java.io.IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Create a request for the method "createTravelAgent".
   *
   * This request holds the parameters needed by the publicendpoint server.  After setting any
   * optional parameters, call the {@link CreateTravelAgent#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.quanera.easylipad.gae.api.publicendpoint.model.TravelAgent}
   * @return the request
   */
  public CreateTravelAgent createTravelAgent(com.quanera.easylipad.gae.api.publicendpoint.model.TravelAgent content) throws java.io.IOException {
    // The request is not ready until initialize has run on it, so every factory method calls it
    // before returning.
    CreateTravelAgent result = new CreateTravelAgent(content);
    initialize(result);
    return result;
  }

  /**
   * Inner class, so each request is bound to the Publicendpoint instance that created it. The Void
   * response type means no response object is parsed.
   */
  public class CreateTravelAgent extends PublicendpointRequest<Void> {

    /**
     * Resolved against the base URL, giving .../publicendpoint/v1/create_travel_agent. Path
     * spellings vary between methods and must match the server exactly.
     */
    private static final String REST_PATH = "create_travel_agent";

    /**
     * Create a request for the method "createTravelAgent".
     *
     * This request holds the parameters needed by the the publicendpoint server.  After setting any
     * optional parameters, call the {@link CreateTravelAgent#execute()} method to invoke the remote
     * operation. <p> {@link CreateTravelAgent#initialize(com.google.api.client.googleapis.services.
     * AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param content the {@link com.quanera.easylipad.gae.api.publicendpoint.model.TravelAgent}
     */
    protected CreateTravelAgent(com.quanera.easylipad.gae.api.publicendpoint.model.TravelAgent content) {
      // POST with the TravelAgent serialized as the JSON body.
      super(Publicendpoint.this, "POST", REST_PATH, content, Void.class);
    }

    @Override
    public CreateTravelAgent setAlt(String alt) {
      // Covariant override, so chained setter calls keep the CreateTravelAgent type.
      return (CreateTravelAgent) super.setAlt(alt);
    }

    @Override
    public CreateTravelAgent setFields(String fields) {
      return (CreateTravelAgent) super.setFields(fields);
    }

    @Override
    public CreateTravelAgent setKey(String key) {
      return (CreateTravelAgent) super.setKey(key);
    }

    @Override
    public CreateTravelAgent setOauthToken(String oauthToken) {
      return (CreateTravelAgent) super.setOauthToken(oauthToken);
    }

    @Override
    public CreateTravelAgent setPrettyPrint(Boolean prettyPrint) {
      return (CreateTravelAgent) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public CreateTravelAgent setQuotaUser(String quotaUser) {
      return (CreateTravelAgent) super.setQuotaUser(quotaUser);
    }

    @Override
    public CreateTravelAgent setUserIp(String userIp) {
      return (CreateTravelAgent) super.setUserIp(userIp);
    }

    @Override
    public CreateTravelAgent set(String parameterName, Object value) {
      // The cast holds because super returns this request.
      return (CreateTravelAgent) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "createUseCaseAction".
   *
   * This request holds the parameters needed by the publicendpoint server.  After setting any
   * optional parameters, call the {@link CreateUseCaseAction#execute()} method to invoke the remote
   * operation.
   *
   * @param content the {@link com.quanera.easylipad.gae.api.publicendpoint.model.UseCaseAction}
   * @return the request
   */
  public CreateUseCaseAction createUseCaseAction(com.quanera.easylipad.gae.api.publicendpoint.model.UseCaseAction content) throws java.io.IOException {
    CreateUseCaseAction result = new CreateUseCaseAction(content);
    initialize(result);
    return result;
  }

  /**
   * Same shape as CreateTravelAgent: POSTs a UseCaseAction body and parses no response.
   */
  public class CreateUseCaseAction extends PublicendpointRequest<Void> {

    private static final String REST_PATH = "createUseCaseAction";

    /**
     * Create a request for the method "createUseCaseAction".
     *
     * This request holds the parameters needed by the the publicendpoint server.  After setting any
     * optional parameters, call the {@link CreateUseCaseAction#execute()} method to invoke the
     * remote operation. <p> {@link CreateUseCaseAction#initialize(com.google.api.client.googleapis.s
     * ervices.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link com.quanera.easylipad.gae.api.publicendpoint.model.UseCaseAction}
     */
    protected CreateUseCaseAction(com.quanera.easylipad.gae.api.publicendpoint.model.UseCaseAction content) {
      super(Publicendpoint.this, "POST", REST_PATH, content, Void.class);
    }

    @Override
    public CreateUseCaseAction setAlt(String alt) {
      return (CreateUseCaseAction) super.setAlt(alt);
    }

    @Override
    public CreateUseCaseAction setFields(String fields) {
      return (CreateUseCaseAction) super.setFields(fields);
    }

    @Override
    public CreateUseCaseAction setKey(String key) {
      return (CreateUseCaseAction) super.setKey(key);
    }

    @Override
    public CreateUseCaseAction setOauthToken(String oauthToken) {
      return (CreateUseCaseAction) super.setOauthToken(oauthToken);
    }

    @Override
    public CreateUseCaseAction setPrettyPrint(Boolean prettyPrint) {
      return (CreateUseCaseAction) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public CreateUseCaseAction setQuotaUser(String quotaUser) {
      return (CreateUseCaseAction) super.setQuotaUser(quotaUser);
    }

    @Override
    public CreateUseCaseAction setUserIp(String userIp) {
      return (CreateUseCaseAction) super.setUserIp(userIp);
    }

    @Override
    public CreateUseCaseAction set(String parameterName, Object value) {
      return (CreateUseCaseAction) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "getBookingStatus".
   *
   * This request holds the parameters needed by the publicendpoint server.  After setting any
   * optional parameters, call the {@link GetBookingStatus#execute()} method to invoke the remote
   * operation.
   *
   * @param uuid
   * @return the request
   */
  public GetBookingStatus getBookingStatus(String uuid) throws java.io.IOException {
    GetBookingStatus result = new GetBookingStatus(uuid);
    initialize(result);
    return result;
  }

  /**
   * GET whose {uuid} path segment is filled from the uuid field. The reply is parsed into
   * BookingRequestStatus.
   */
  public class GetBookingStatus extends PublicendpointRequest<com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequestStatus> {

    /**
     * For uuid "u1" the path expands to bookingrequeststatus/u1.
     */
    private static final String REST_PATH = "bookingrequeststatus/{uuid}";

    /**
     * Create a request for the method "getBookingStatus".
     *
     * This request holds the parameters needed by the the publicendpoint server.  After setting any
     * optional parameters, call the {@link GetBookingStatus#execute()} method to invoke the remote
     * operation. <p> {@link GetBookingStatus#initialize(com.google.api.client.googleapis.services.Ab
     * stractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     *
     * @param uuid
     */
    protected GetBookingStatus(String uuid) {
      // A GET sends no body, hence the null content.
      super(Publicendpoint.this, "GET", REST_PATH, null, com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequestStatus.class);
      // A null uuid fails here at construction with a NullPointerException carrying this message.
      this.uuid = com.google.api.client.util.Preconditions.checkNotNull(uuid, "Required parameter uuid must be specified.");
    }

    /**
     * Only the GET requests expose HEAD: same URL and parameters, with the response returned
     * unparsed.
     */
    @Override
    public com.google.api.client.http.HttpResponse executeUsingHead() throws java.io.IOException {
      return super.executeUsingHead();
    }

    @Override
    public com.google.api.client.http.HttpRequest buildHttpRequestUsingHead() throws java.io.IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public GetBookingStatus setAlt(String alt) {
      return (GetBookingStatus) super.setAlt(alt);
    }

    @Override
    public GetBookingStatus setFields(String fields) {
      return (GetBookingStatus) super.setFields(fields);
    }

    @Override
    public GetBookingStatus setKey(String key) {
      return (GetBookingStatus) super.setKey(key);
    }

    @Override
    public GetBookingStatus setOauthToken(String oauthToken) {
      return (GetBookingStatus) super.setOauthToken(oauthToken);
    }

    @Override
    public GetBookingStatus setPrettyPrint(Boolean prettyPrint) {
      return (GetBookingStatus) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public GetBookingStatus setQuotaUser(String quotaUser) {
      return (GetBookingStatus) super.setQuotaUser(quotaUser);
    }

    @Override
    public GetBookingStatus setUserIp(String userIp) {
      return (GetBookingStatus) super.setUserIp(userIp);
    }

    /**
     * The field name must stay "uuid" to match the {uuid} placeholder in REST_PATH; renaming it
     * breaks URL expansion.
     */
    @com.google.api.client.util.Key
    private String uuid;

    public String getUuid() {
      return uuid;
    }

    /**
     * Returns this for chaining. Unlike the constructor, this setter does not check for null.
     */
    public GetBookingStatus setUuid(String uuid) {
      this.uuid = uuid;
      return this;
    }

    @Override
    public GetBookingStatus set(String parameterName, Object value) {
      return (GetBookingStatus) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "insertBookingRequest".
   *
   * This request holds the parameters needed by the publicendpoint server.  After setting any
   * optional parameters, call the {@link InsertBookingRequest#execute()} method to invoke the
   * remote operation.
   *
   * @param content the
   *        {@link com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequest}
   * @return the request
   */
  public InsertBookingRequest insertBookingRequest(com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequest content) throws java.io.IOException {
    InsertBookingRequest result = new InsertBookingRequest(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs a BookingRequest to the collection path, which has no uuid segment. The reply has the
   * same status type that GetBookingStatus reads.
   */
  public class InsertBookingRequest extends PublicendpointRequest<com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequestStatus> {

    private static final String REST_PATH = "bookingrequeststatus";

    /**
     * Create a request for the method "insertBookingRequest".
     *
     * This request holds the parameters needed by the the publicendpoint server.  After setting any
     * optional parameters, call the {@link InsertBookingRequest#execute()} method to invoke the
     * remote operation. <p> {@link InsertBookingRequest#initialize(com.google.api.client.googleapis.
     * services.AbstractGoogleClientRequest)} must be called to initialize this instance immediately
     * after invoking the constructor. </p>
     *
     * @param content the {@link com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequest}
     */
    protected InsertBookingRequest(com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequest content) {
      super(Publicendpoint.this, "POST", REST_PATH, content, com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequestStatus.class);
    }

    @Override
    public InsertBookingRequest setAlt(String alt) {
      return (InsertBookingRequest) super.setAlt(alt);
    }

    @Override
    public InsertBookingRequest setFields(String fields) {
      return (InsertBookingRequest) super.setFields(fields);
    }

    @Override
    public InsertBookingRequest setKey(String key) {
      return (InsertBookingRequest) super.setKey(key);
    }

    @Override
    public InsertBookingRequest setOauthToken(String oauthToken) {
      return (InsertBookingRequest) super.setOauthToken(oauthToken);
    }

    @Override
    public InsertBookingRequest setPrettyPrint(Boolean prettyPrint) {
      return (InsertBookingRequest) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public InsertBookingRequest setQuotaUser(String quotaUser) {
      return (InsertBookingRequest) super.setQuotaUser(quotaUser);
    }

    @Override
    public InsertBookingRequest setUserIp(String userIp) {
      return (InsertBookingRequest) super.setUserIp(userIp);
    }

    @Override
    public InsertBookingRequest set(String parameterName, Object value) {
      return (InsertBookingRequest) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "insertMessage".
   *
   * This request holds the parameters needed by the publicendpoint server.  After setting any
   * optional parameters, call the {@link InsertMessage#execute()} method to invoke the remote
   * operation.
   *
   * @param message
   * @return the request
   */
  public InsertMessage insertMessage(String message) throws java.io.IOException {
    InsertMessage result = new InsertMessage(message);
    initialize(result);
    return result;
  }

  /**
   * The message travels in the URL path rather than in a body, so the content is null.
   */
  public class InsertMessage extends PublicendpointRequest<Void> {

    /**
     * For message "hi" the path expands to void/hi.
     */
    private static final String REST_PATH = "void/{message}";

    /**
     * Create a request for the method "insertMessage".
     *
     * This request holds the parameters needed by the the publicendpoint server.  After setting any
     * optional parameters, call the {@link InsertMessage#execute()} method to invoke the remote
     * operation. <p> {@link InsertMessage#initialize(com.google.api.client.googleapis.services.Abstr
     * actGoogleClientRequest)} must be called to initialize this instance immediately after invoking
     * the constructor. </p>
     *
     * @param message
     */
    protected InsertMessage(String message) {
      super(Publicendpoint.this, "POST", REST_PATH, null, Void.class);
      // A null message fails here at construction with a NullPointerException carrying this
      // message.
      this.message = com.google.api.client.util.Preconditions.checkNotNull(message, "Required parameter message must be specified.");
    }

    @Override
    public InsertMessage setAlt(String alt) {
      return (InsertMessage) super.setAlt(alt);
    }

    @Override
    public InsertMessage setFields(String fields) {
      return (InsertMessage) super.setFields(fields);
    }

    @Override
    public InsertMessage setKey(String key) {
      return (InsertMessage) super.setKey(key);
    }

    @Override
    public InsertMessage setOauthToken(String oauthToken) {
      return (InsertMessage) super.setOauthToken(oauthToken);
    }

    @Override
    public InsertMessage setPrettyPrint(Boolean prettyPrint) {
      return (InsertMessage) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public InsertMessage setQuotaUser(String quotaUser) {
      return (InsertMessage) super.setQuotaUser(quotaUser);
    }

    @Override
    public InsertMessage setUserIp(String userIp) {
      return (InsertMessage) super.setUserIp(userIp);
    }

    /**
     * The field name must stay "message" to match the {message} placeholder in REST_PATH.
     */
    @com.google.api.client.util.Key
    private String message;

    public String getMessage() {
      return message;
    }

    public InsertMessage setMessage(String message) {
      this.message = message;
      return this;
    }

    @Override
    public InsertMessage set(String parameterName, Object value) {
      return (InsertMessage) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "insertUniqueAppInstallation".
   *
   * This request holds the parameters needed by the publicendpoint server.  After setting any
   * optional parameters, call the {@link InsertUniqueAppInstallation#execute()} method to invoke the
   * remote operation.
   *
   * @param content the
   *        {@link com.quanera.easylipad.gae.api.publicendpoint.model.UniqueAppInstallation}
   * @return the request
   */
  public InsertUniqueAppInstallation insertUniqueAppInstallation(com.quanera.easylipad.gae.api.publicendpoint.model.UniqueAppInstallation content) throws java.io.IOException {
    InsertUniqueAppInstallation result = new InsertUniqueAppInstallation(content);
    initialize(result);
    return result;
  }

  /**
   * POSTs a UniqueAppInstallation body to the "void" path and parses no response.
   */
  public class InsertUniqueAppInstallation extends PublicendpointRequest<Void> {

    private static final String REST_PATH = "void";

    /**
     * Create a request for the method "insertUniqueAppInstallation".
     *
     * This request holds the parameters needed by the the publicendpoint server.  After setting any
     * optional parameters, call the {@link InsertUniqueAppInstallation#execute()} method to invoke
     * the remote operation. <p>{@link InsertUniqueAppInstallation#initialize(com.google.api.client.
     * googleapis.services.AbstractGoogleClientRequest)} must be called to initialize this instance
     * immediately after invoking the constructor. </p>
     *
     * @param content the {@link com.quanera.easylipad.gae.api.publicendpoint.model.UniqueAppInstallat
     *        ion}
     */
    protected InsertUniqueAppInstallation(com.quanera.easylipad.gae.api.publicendpoint.model.UniqueAppInstallation content) {
      super(Publicendpoint.this, "POST", REST_PATH, content, Void.class);
    }

    @Override
    public InsertUniqueAppInstallation setAlt(String alt) {
      return (InsertUniqueAppInstallation) super.setAlt(alt);
    }

    @Override
    public InsertUniqueAppInstallation setFields(String fields) {
      return (InsertUniqueAppInstallation) super.setFields(fields);
    }

    @Override
    public InsertUniqueAppInstallation setKey(String key) {
      return (InsertUniqueAppInstallation) super.setKey(key);
    }

    @Override
    public InsertUniqueAppInstallation setOauthToken(String oauthToken) {
      return (InsertUniqueAppInstallation) super.setOauthToken(oauthToken);
    }

    @Override
    public InsertUniqueAppInstallation setPrettyPrint(Boolean prettyPrint) {
      return (InsertUniqueAppInstallation) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public InsertUniqueAppInstallation setQuotaUser(String quotaUser) {
      return (InsertUniqueAppInstallation) super.setQuotaUser(quotaUser);
    }

    @Override
    public InsertUniqueAppInstallation setUserIp(String userIp) {
      return (InsertUniqueAppInstallation) super.setUserIp(userIp);
    }

    @Override
    public InsertUniqueAppInstallation set(String parameterName, Object value) {
      return (InsertUniqueAppInstallation) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listPaymentMethod".
   *
   * This request holds the parameters needed by the publicendpoint server.  After setting any
   * optional parameters, call the {@link ListPaymentMethod#execute()} method to invoke the remote
   * operation.
   *
   * @return the request
   */
  public ListPaymentMethod listPaymentMethod() throws java.io.IOException {
    ListPaymentMethod result = new ListPaymentMethod();
    initialize(result);
    return result;
  }

  /**
   * GET with only the common parameters. The reply is parsed into CollectionResponsePaymentMethod.
   */
  public class ListPaymentMethod extends PublicendpointRequest<com.quanera.easylipad.gae.api.publicendpoint.model.CollectionResponsePaymentMethod> {

    private static final String REST_PATH = "paymentmethod";

    /**
     * Create a request for the method "listPaymentMethod".
     *
     * This request holds the parameters needed by the the publicendpoint server.  After setting any
     * optional parameters, call the {@link ListPaymentMethod#execute()} method to invoke the remote
     * operation. <p> {@link ListPaymentMethod#initialize(com.google.api.client.googleapis.services.
     * AbstractGoogleClientRequest)} must be called to initialize this instance immediately after
     * invoking the constructor. </p>
     */
    protected ListPaymentMethod() {
      super(Publicendpoint.this, "GET", REST_PATH, null, com.quanera.easylipad.gae.api.publicendpoint.model.CollectionResponsePaymentMethod.class);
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
    public ListPaymentMethod setAlt(String alt) {
      return (ListPaymentMethod) super.setAlt(alt);
    }

    @Override
    public ListPaymentMethod setFields(String fields) {
      return (ListPaymentMethod) super.setFields(fields);
    }

    @Override
    public ListPaymentMethod setKey(String key) {
      return (ListPaymentMethod) super.setKey(key);
    }

    @Override
    public ListPaymentMethod setOauthToken(String oauthToken) {
      return (ListPaymentMethod) super.setOauthToken(oauthToken);
    }

    @Override
    public ListPaymentMethod setPrettyPrint(Boolean prettyPrint) {
      return (ListPaymentMethod) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListPaymentMethod setQuotaUser(String quotaUser) {
      return (ListPaymentMethod) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListPaymentMethod setUserIp(String userIp) {
      return (ListPaymentMethod) super.setUserIp(userIp);
    }

    @Override
    public ListPaymentMethod set(String parameterName, Object value) {
      return (ListPaymentMethod) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link Publicendpoint}.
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
      // The final false is the legacy data-wrapper flag: JSON is read and written without a
      // surrounding "data" object.
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link Publicendpoint}. */
    @Override
    public Publicendpoint build() {
      // Each call creates a new client that takes this builder's current settings.
      return new Publicendpoint(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      // Replaces DEFAULT_ROOT_URL, for example to reach a different server; the service path stays
      // publicendpoint/v1/ unless set separately.
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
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

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link PublicendpointRequestInitializer}.
     */
    public Builder setPublicendpointRequestInitializer(
        PublicendpointRequestInitializer publicendpointRequestInitializer) {
      // Stored in the same slot as setGoogleClientRequestInitializer, so whichever of the two is
      // called last wins.
      return (Builder) super.setGoogleClientRequestInitializer(publicendpointRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        com.google.api.client.googleapis.services.GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
