/*
 * Describes a request as MbHandler reads it: body as a string or stream, headers, method, node,
 * timeout and base URL, plus chainable setters for form fields and settings.
 */
package com.badlogic.gdx.net.cooyonet;

import com.badlogic.gdx.utils.ArrayMap;

import java.io.IOException;
import java.io.InputStream;

public interface IRequest {
	String getContent();
	InputStream getContentStream() throws IOException;
	ArrayMap<String, String> getHeaders();
	String getMethod();
	String getNode();
	int getTimeout();
	String getUrl();
	
	AbstractRequest putField(String name, String value);
	AbstractRequest putFields(ArrayMap<String, String> fields);
	IRequest setMethod(String method);
	IRequest setNode(String node);
	IRequest setTimeout(int timeout);
	
}
