package com.dalvevan.watchcore.backend.model.watchApi;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * WatchApiRequest is configuration element of the rest API request for the watchApi server.
 *
 * @param <T> type of response object
 */
public abstract class WatchApiRequest<T> extends AbstractGoogleJsonClientRequest<T>  {

    /**
     * @param client Google client
     * @param method HTTP Method
     * @param uriTemplate URI template for the path relative to the base URL
     * @param content A POJO that can be serialized into JSON or {@code null} for none
     * @param responseClass response class to parse into
     */
    public WatchApiRequest(WatchApi client, String method, String uriTemplate,
                        Object content, Class<T> responseClass) {
        // client must be a WatchApi, which lets getAbstractGoogleClient cast back.
        super(client, method, uriTemplate, content, responseClass);
    }


    /** Data format for the response.
     */
    @Key
    private String alt;

    /** Data format for the response.
     */
    public String getAlt() {
        // Non-null @Key fields are added to the URL as query parameters named after the field.
        // Null ones are left out.
        return alt;
    }

    /** Data format for the response. */
    public WatchApiRequest<T> setAlt(String alt) {
        this.alt = alt;
        return this;
    }

    /** Selector specifying which fields to include in a partial response.
     */
    @Key
    private String fields;

    /** Selector specifying which fields to include in a partial response.
     */
    public String getFields() {
        return fields;
    }

    /** Selector specifying which fields to include in a partial response. */
    public WatchApiRequest<T> setFields(String fields) {
        this.fields = fields;
        return this;
    }

    /** API key.
     */
    @Key
    private String key;

    /** API key.
     */
    public String getKey() {
        return key;
    }

    /** API key. */
    public WatchApiRequest<T> setKey(String key) {
        this.key = key;
        return this;
    }

    /** OAuth 2.0 token for the current user.
     */
    @Key("oauth_token")
    private String oauthToken;

    /** OAuth 2.0 token for the current user.
     */
    public String getOauthToken() {
        // Sent under the name oauth_token, not the field name.
        return oauthToken;
    }

    /** OAuth 2.0 token for the current user. */
    public WatchApiRequest<T> setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
        return this;
    }

    /** Returns response with indentations and line breaks.
     */
    @Key
    private Boolean prettyPrint;

    /** Returns response with indentations and line breaks.
     */
    public Boolean getPrettyPrint() {
        return prettyPrint;
    }

    /** Returns response with indentations and line breaks. */
    public WatchApiRequest<T> setPrettyPrint(Boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        return this;
    }

    /** Available to use for quota purposes for server-side applications.
     */
    @Key
    private String quotaUser;

    /** Available to use for quota purposes for server-side applications.
     */
    public String getQuotaUser() {
        return quotaUser;
    }

    /** Available to use for quota purposes for server-side applications. */
    public WatchApiRequest<T> setQuotaUser(String quotaUser) {
        this.quotaUser = quotaUser;
        return this;
    }

    /** IP address of the site where the request originates.
     */
    @Key
    private String userIp;

    /** IP address of the site where the request originates.
     */
    public String getUserIp() {
        return userIp;
    }

    /** IP address of the site where the request originates. */
    public WatchApiRequest<T> setUserIp(String userIp) {
        this.userIp = userIp;
        return this;
    }

    @Override
    public final WatchApi getAbstractGoogleClient() {
        // The cast cannot fail, because the constructor only accepts a WatchApi.
        return (WatchApi) super.getAbstractGoogleClient();
    }

    @Override
    public WatchApiRequest<T> setDisableGZipContent(boolean disableGZipContent) {
        // Overrides narrow the return type so chaining keeps WatchApiRequest.
        return (WatchApiRequest<T>) super.setDisableGZipContent(disableGZipContent);
    }

    @Override
    public WatchApiRequest<T> setRequestHeaders(HttpHeaders headers) {
        return (WatchApiRequest<T>) super.setRequestHeaders(headers);
    }

    @Override
    public WatchApiRequest<T> set(String parameterName, Object value) {
        // A name matching a @Key field sets that field. Any other name becomes an extra parameter.
        return (WatchApiRequest<T>) super.set(parameterName, value);
    }
}
