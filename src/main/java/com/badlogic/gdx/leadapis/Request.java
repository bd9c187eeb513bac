/*
 * Describes an HTTP request as method, base URL, node path, form fields, a body as text or stream,
 * timeout and headers. Setters return a request for chaining, while the field adders return
 * AbstractRequest.
 */
package com.badlogic.gdx.leadapis;

import com.badlogic.gdx.utils.ArrayMap;

import java.io.IOException;
import java.io.InputStream;

public interface Request {

    Request setMethod(String method);

    Request setNode(String node);

    AbstractRequest putField(String key, String value);

    AbstractRequest putFields(ArrayMap<String, String> data);

    Request setTimeout(int timeout);

    String getMethod();

    String getUrl();

    String getNode();

    String getContent();

    InputStream getContentStream() throws IOException;

    int getTimeout();

    ArrayMap<String, String> getHeaders();

}
