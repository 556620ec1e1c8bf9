/*
 * A REST client for a watch backend, built on the google-api-client JSON client. Each endpoint has
 * a factory method that creates its request object, passes it through initialize, and returns it
 * without executing it. Every request type is an inner class bound to the creating WatchApi
 * through WatchApi.this. Its setters narrow the return type so that calls can be chained. Builder
 * starts from the default root URL and service path and produces the client.
 */
package com.dalvevan.watchcore.backend.model.watchApi;

import com.dalvevan.watchcore.backend.model.watchApi.model.SyncObject;
import com.dalvevan.watchcore.backend.model.watchApi.model.Watch;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Service definition for WatchApi (v1).
 *
 * <p>
 * This service uses {@link WatchApiRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class WatchApi extends AbstractGoogleJsonClient {

    // Fails early when the google-api-client on the classpath is too old.
    static {
        // checkState throws IllegalStateException when the condition is false, so the class fails
        // to load under a major version other than 1 or a minor version below 15.
        Preconditions.checkState(
                GoogleUtils.MAJOR_VERSION.intValue() == 1 &&
                        GoogleUtils.MINOR_VERSION.intValue() >= 15,
                "You are currently running with version %s of google-api-client. " +
                        "You need at least version 1.15 of google-api-client to run version " +
                        "1.22.0 of the watchApi library.", GoogleUtils.VERSION);
    }

    /**
     * The default encoded root URL of the service.
     */
    public static final String DEFAULT_ROOT_URL = "https://myApplicationId.appspot.com/_ah/api/";

    /**
     * The default encoded service path of the service.
     */
    public static final String DEFAULT_SERVICE_PATH = "watchApi/v1/";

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
    public WatchApi(HttpTransport transport, JsonFactory jsonFactory,
                                      HttpRequestInitializer httpRequestInitializer) {
        // Routes through Builder so that both constructors share one setup path with the default
        // URLs.
        this(new Builder(transport, jsonFactory, httpRequestInitializer));
    }

    /**
     * @param builder builder
     */
    WatchApi(Builder builder) {
        // Reached from the public constructor and from Builder.build; the superclass copies the
        // builder's settings here.
        super(builder);
    }

    /**
     * Only delegates; the superclass applies the GoogleClientRequestInitializer set on the
     * Builder, if there is one, to each new request.
     */
    @Override
    protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
        super.initialize(httpClientRequest);
    }

    /**
     * Creates and initializes a POST request to "watch/{lastUpdate}".
     *
     * @param lastUpdate last update timestamp
     * @return the request
     * @throws IOException
     */
    public TryUpdate tryUpdate(Long lastUpdate) throws IOException {
        // A null lastUpdate makes the constructor's checkNotNull throw NullPointerException before
        // any request is built.
        TryUpdate result = new TryUpdate(lastUpdate);
        initialize(result);
        return result;
    }

    /**
     * POST to the watch path with lastUpdate filled into the {lastUpdate} segment; the reply is
     * parsed into a SyncObject.
     */
    public class TryUpdate extends WatchApiRequest<SyncObject> {

        private static final String REST_PATH = "watch/{lastUpdate}";

        /**
         * @param lastUpdate last update timestamp
         */
        protected TryUpdate(Long lastUpdate) {
            // Content is null, so no JSON object is sent as the body.
            super(WatchApi.this, "POST", REST_PATH, null, SyncObject.class);
            // Only construction is guarded; setLastUpdate below accepts any value, including null.
            this.lastUpdate = Preconditions.checkNotNull(lastUpdate, "Required parameter lastUpdate must be specified.");
        }

        /**
         * These overrides only narrow the return type to TryUpdate; the cast holds because the
         * superclass setter returns this.
         */
        @Override
        public TryUpdate setAlt(String alt) {
            return (TryUpdate) super.setAlt(alt);
        }

        @Override
        public TryUpdate setFields(String fields) {
            return (TryUpdate) super.setFields(fields);
        }

        @Override
        public TryUpdate setKey(String key) {
            return (TryUpdate) super.setKey(key);
        }

        @Override
        public TryUpdate setOauthToken(String oauthToken) {
            return (TryUpdate) super.setOauthToken(oauthToken);
        }

        @Override
        public TryUpdate setPrettyPrint(Boolean prettyPrint) {
            return (TryUpdate) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public TryUpdate setQuotaUser(String quotaUser) {
            return (TryUpdate) super.setQuotaUser(quotaUser);
        }

        @Override
        public TryUpdate setUserIp(String userIp) {
            return (TryUpdate) super.setUserIp(userIp);
        }

        /** Last update timestamp */
        @Key
        private Long lastUpdate;


        public Long getLastUpdate() {
            return lastUpdate;
        }

        /**
         * Replaces the value used for the {lastUpdate} path segment when the request is built.
         */
        public TryUpdate setLastUpdate(Long lastUpdate) {
            this.lastUpdate = lastUpdate;
            return this;
        }

        /**
         * Generic parameter setter; the cast again only keeps the concrete type for chaining.
         */
        @Override
        public TryUpdate set(String parameterName, Object value) {
            return (TryUpdate) super.set(parameterName, value);
        }
    }

    /**
     * Creates and initializes a GET request for a watch object by id.
     *
     * @param id
     * @return the request
     * @throws IOException
     */
    public GetWatch getWatch(Long id) throws IOException {
        // A null id fails in the constructor's checkNotNull with NullPointerException.
        GetWatch result = new GetWatch(id);
        initialize(result);
        return result;
    }

    /**
     * GET of a single Watch, with id filled into the {id} segment of the path.
     */
    public class GetWatch extends WatchApiRequest<Watch> {

        private static final String REST_PATH = "watch/{id}";

        /**
         * @param id
         */
        protected GetWatch(Long id) {
            super(WatchApi.this, "GET", REST_PATH, null, Watch.class);
            this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
        }

        /**
         * The superclass declares this protected; the override makes HEAD requests to the same URL
         * public and returns the raw HttpResponse.
         */
        @Override
        public HttpResponse executeUsingHead() throws IOException {
            return super.executeUsingHead();
        }

        /**
         * Made public for the same reason, so a HEAD request can be built and adjusted before it
         * is sent.
         */
        @Override
        public HttpRequest buildHttpRequestUsingHead() throws IOException {
            return super.buildHttpRequestUsingHead();
        }

        /**
         * Narrows the return type to GetWatch; the cast holds because the superclass setter
         * returns this.
         */
        @Override
        public GetWatch setAlt(String alt) {
            return (GetWatch) super.setAlt(alt);
        }

        @Override
        public GetWatch setFields(String fields) {
            return (GetWatch) super.setFields(fields);
        }

        @Override
        public GetWatch setKey(String key) {
            return (GetWatch) super.setKey(key);
        }

        @Override
        public GetWatch setOauthToken(String oauthToken) {
            return (GetWatch) super.setOauthToken(oauthToken);
        }

        @Override
        public GetWatch setPrettyPrint(Boolean prettyPrint) {
            return (GetWatch) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public GetWatch setQuotaUser(String quotaUser) {
            return (GetWatch) super.setQuotaUser(quotaUser);
        }

        @Override
        public GetWatch setUserIp(String userIp) {
            return (GetWatch) super.setUserIp(userIp);
        }

        @Key
        private Long id;


        public Long getId() {
            return id;
        }

        /**
         * Unlike the constructor, this setter does not check for null.
         */
        public GetWatch setId(Long id) {
            this.id = id;
            return this;
        }

        @Override
        public GetWatch set(String parameterName, Object value) {
            return (GetWatch) super.set(parameterName, value);
        }
    }

    /**
     * Creates and initializes a GET request to "watch".
     *
     * @return the request
     * @throws IOException
     */
    public GetWatchFirstTime getWatchFirstTime() throws IOException {
        // No parameters, so no checks happen before the request is created.
        GetWatchFirstTime result = new GetWatchFirstTime();
        initialize(result);
        return result;
    }

    /**
     * GET on the bare watch path with no path parameter, returning a SyncObject like TryUpdate
     * does.
     */
    public class GetWatchFirstTime extends WatchApiRequest<SyncObject> {

        private static final String REST_PATH = "watch";

        protected GetWatchFirstTime() {
            super(WatchApi.this, "GET", REST_PATH, null, SyncObject.class);
        }

        /**
         * Made public as in GetWatch, allowing a HEAD request to the same URL.
         */
        @Override
        public HttpResponse executeUsingHead() throws IOException {
            return super.executeUsingHead();
        }

        @Override
        public HttpRequest buildHttpRequestUsingHead() throws IOException {
            return super.buildHttpRequestUsingHead();
        }

        /**
         * Narrows the return type to GetWatchFirstTime; the cast holds because the superclass
         * setter returns this.
         */
        @Override
        public GetWatchFirstTime setAlt(String alt) {
            return (GetWatchFirstTime) super.setAlt(alt);
        }

        @Override
        public GetWatchFirstTime setFields(String fields) {
            return (GetWatchFirstTime) super.setFields(fields);
        }

        @Override
        public GetWatchFirstTime setKey(String key) {
            return (GetWatchFirstTime) super.setKey(key);
        }

        @Override
        public GetWatchFirstTime setOauthToken(String oauthToken) {
            return (GetWatchFirstTime) super.setOauthToken(oauthToken);
        }

        @Override
        public GetWatchFirstTime setPrettyPrint(Boolean prettyPrint) {
            return (GetWatchFirstTime) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public GetWatchFirstTime setQuotaUser(String quotaUser) {
            return (GetWatchFirstTime) super.setQuotaUser(quotaUser);
        }

        @Override
        public GetWatchFirstTime setUserIp(String userIp) {
            return (GetWatchFirstTime) super.setUserIp(userIp);
        }

        @Override
        public GetWatchFirstTime set(String parameterName, Object value) {
            return (GetWatchFirstTime) super.set(parameterName, value);
        }
    }

    /**
     * Creates and initializes a POST request that inserts a watch object.
     *
     * @param content the {@link com.dalvevan.watchcore.backend.model.watchApi.model.Watch}
     * @return the request
     * @throws IOException
     */
    public InsertWatch insertWatch(Watch content) throws IOException {
        // Unlike the id-based factories, this method does not check content for null.
        InsertWatch result = new InsertWatch(content);
        initialize(result);
        return result;
    }

    /**
     * POST whose body is the given Watch, serialized by the client's JsonFactory; the reply is
     * parsed back into a Watch.
     */
    public class InsertWatch extends WatchApiRequest<Watch> {

        private static final String REST_PATH = "watch";

        /**
         * @param content the {@link com.dalvevan.watchcore.backend.model.watchApi.model.Watch}
         */
        protected InsertWatch(Watch content) {
            // Content is the only argument that differs from the GET requests; no HEAD methods are
            // made public for this POST.
            super(WatchApi.this, "POST", REST_PATH, content, Watch.class);
        }

        /**
         * Narrows the return type to InsertWatch; the cast holds because the superclass setter
         * returns this.
         */
        @Override
        public InsertWatch setAlt(String alt) {
            return (InsertWatch) super.setAlt(alt);
        }

        @Override
        public InsertWatch setFields(String fields) {
            return (InsertWatch) super.setFields(fields);
        }

        @Override
        public InsertWatch setKey(String key) {
            return (InsertWatch) super.setKey(key);
        }

        @Override
        public InsertWatch setOauthToken(String oauthToken) {
            return (InsertWatch) super.setOauthToken(oauthToken);
        }

        @Override
        public InsertWatch setPrettyPrint(Boolean prettyPrint) {
            return (InsertWatch) super.setPrettyPrint(prettyPrint);
        }

        @Override
        public InsertWatch setQuotaUser(String quotaUser) {
            return (InsertWatch) super.setQuotaUser(quotaUser);
        }

        @Override
        public InsertWatch setUserIp(String userIp) {
            return (InsertWatch) super.setUserIp(userIp);
        }

        @Override
        public InsertWatch set(String parameterName, Object value) {
            return (InsertWatch) super.set(parameterName, value);
        }
    }

    /**
     * Builder for {@link WatchApi}.
     */
    public static final class Builder extends AbstractGoogleJsonClient.Builder {

        /**
         * Returns an instance of a new builder.
         *
         * @param transport HTTP transport
         * @param jsonFactory JSON factory
         * @param httpRequestInitializer HTTP request initializer or {@code null} for none
         */
        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                       HttpRequestInitializer httpRequestInitializer) {
            // The final false is the library's legacy data-wrapper flag, so responses are parsed
            // as they arrive, without an outer data object.
            super(
                    transport,
                    jsonFactory,
                    DEFAULT_ROOT_URL,
                    DEFAULT_SERVICE_PATH,
                    httpRequestInitializer,
                    false);
        }

        /** Builds a new instance of {@link WatchApi}. */
        @Override
        public WatchApi build() {
            // The constructor reads the builder's current settings, so every setter must be called
            // before build.
            return new WatchApi(this);
        }

        /**
         * Replaces DEFAULT_ROOT_URL for the client that build creates.
         */
        @Override
        public Builder setRootUrl(String rootUrl) {
            return (Builder) super.setRootUrl(rootUrl);
        }

        @Override
        public Builder setServicePath(String servicePath) {
            return (Builder) super.setServicePath(servicePath);
        }

        @Override
        public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
            return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
        }

        @Override
        public Builder setApplicationName(String applicationName) {
            return (Builder) super.setApplicationName(applicationName);
        }

        /**
         * The setter overrides in Builder only narrow the return type so that chained calls keep
         * the Builder type.
         */
        @Override
        public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
            return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
        }

        @Override
        public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
            return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
        }

        /**
         * In the library this sets both the pattern and the required-parameter suppression flags.
         */
        @Override
        public Builder setSuppressAllChecks(boolean suppressAllChecks) {
            return (Builder) super.setSuppressAllChecks(suppressAllChecks);
        }

        /**
         * Set the {@link WatchApiRequestInitializer}.
         */
        public Builder setWatchApiRequestInitializer(
                WatchApiRequestInitializer watchapiRequestInitializer) {
            // Stores the initializer in the same slot as setGoogleClientRequestInitializer, so
            // whichever of the two is called last wins.
            return (Builder) super.setGoogleClientRequestInitializer(watchapiRequestInitializer);
        }

        @Override
        public Builder setGoogleClientRequestInitializer(
                GoogleClientRequestInitializer googleClientRequestInitializer) {
            return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
        }
    }
}
