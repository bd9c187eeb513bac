package app.net;

import app.ads2.ParamMap;

import platform.Config;

/**
 * Class containing properties common to requests.
 */
public abstract class RequestBase {
    protected String path = ""; // request path
    /**
     * Defaults to the configured server URL. getBaseUrl throws if this is null or empty.
     */
    protected String baseUrl = Config.serverUrl; // App base URL
    private String method = "POST"; // request method
    private int timeout = 3000; // timeout
    protected ParamMap<String, String> params = new ParamMap<String, String>(); // request parameters

    public RequestBase() {
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Gets the base URL.
     *
     * @return The base URL.
     * @throws RuntimeException if no base URL is set
     */
    public String getBaseUrl() {
        if (baseUrl == null || baseUrl.isEmpty())
            throw new RuntimeException("Server URL not set!");

        return baseUrl;
    }

    /**
     * Adds a request parameter.
     *
     * @param key   parameter name
     * @param value parameter value
     * @return instance
     */
    public RequestBase addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sets the url path for the request. This is appended to
     * the base url; a leading slash is removed.
     *
     * @param path the url path for the request
     * @return instance
     */
    public RequestBase setPath(String path) {
        // The path must not be null. Only one leading slash is removed, so " /user/info " becomes
        // "user/info" and "//a" becomes "/a".
        this.path = path.trim();
        if (this.path.startsWith("/"))
            this.path = this.path.replaceFirst("/", "");

        return this;
    }

}
