package com.badlogic.gdx.leadapis;

import com.badlogic.gdx.CooYoGame;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Class containing properties common to requests.
 */
public abstract class AbstractRequest implements Request {
    protected String path = ""; // request path
    /**
     * Defaults to the configured server URL. getUrl throws if this is null or empty.
     */
    protected String url = CooYoGame.serverUrl; // App base URL
    private String method = "POST"; // request method
    private int timeout = 3000; // timeout
    protected ObjectMap<String, String> fields = new ObjectMap<String, String>(); // request parameters

    public AbstractRequest() {
    }

    public String getMethod() {
        return method;
    }

    public String getNode() {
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
    public String getUrl() {
        if (url == null || url.isEmpty())
            throw new RuntimeException("Server URL not set!");

        return url;
    }

    /**
     * Adds a request parameter.
     *
     * @param key   parameter name
     * @param value parameter value
     * @return instance
     */
    public AbstractRequest putField(String key, String value) {
        fields.put(key, value);
        return this;
    }

    /**
     * Adds every pair of data as a request parameter.
     */
    public AbstractRequest putFields(ArrayMap<String, String> data) {
        for (ObjectMap.Entry<String, String> entry : data) {
            fields.put(entry.key, entry.value);
        }
        return this;
    }

    public AbstractRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public AbstractRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * Sets the url path for the request. This is appended to
     * the base url; a leading slash is removed.
     *
     * @param path the url path for the request
     * @return instance
     */
    public AbstractRequest setNode(String path) {
        // The path must not be null. Only one leading slash is removed, so " /user/info " becomes
        // "user/info" and "//a" becomes "/a".
        this.path = path.trim();
        if (this.path.startsWith("/"))
            this.path = this.path.replaceFirst("/", "");

        return this;
    }

}
