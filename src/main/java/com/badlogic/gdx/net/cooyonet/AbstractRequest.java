/*
 * Holds the settings of an outgoing request: a relative path, a base URL, the method (POST by
 * default), a timeout of 3000 by default and a map of string fields. The URL is copied from
 * ANetM.serverUrl when each object is created, so later changes to that value do not reach
 * existing requests. The setters return this so calls can be chained.
 */
package com.badlogic.gdx.net.cooyonet;

import com.badlogic.gdx.net.ANetM;
import com.badlogic.gdx.utils.ArrayMap;

public abstract class AbstractRequest implements IRequest {
	protected String path = "";
	protected String url = ANetM.serverUrl;
	private String method = "POST";
	private int timeout = 3000;
	
	protected ArrayMap<String, String> fields = new ArrayMap<String, String>();

	public ArrayMap<String, String> getParams() {
		return fields;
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

	public String getUrl() {
        // Both a null URL and an empty URL end in the exception below.
        if (url != null && !url.isEmpty()) return url;
        throw new RuntimeException("Server URL not set!");
	}

	public AbstractRequest putField(String key, String value) {
		fields.put(key, value);
		return this;
	}

	public AbstractRequest putFields(ArrayMap<String, String> fields) {
		this.fields.putAll(fields);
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
	 * 不要前导'/'. 相对当前server的string. 例如  dir/post
	 */
	public AbstractRequest setNode(String path) {
		// Only one leading slash is removed, so " /dir/post" becomes "dir/post" but "//a" becomes
		// "/a". A null path throws on trim.
		this.path = path.trim();
		if (this.path.startsWith("/")) {
			this.path = this.path.replaceFirst("/", "");
		}
		return this;
	}

}
