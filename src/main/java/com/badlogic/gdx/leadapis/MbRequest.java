/*
 * Request that sends its fields as a URL-encoded form body joined as k1=v1&k2=v2. It supplies no
 * stream body and no headers. Its setters re-declare the inherited ones with an MbRequest return
 * type, so chained calls keep the concrete type.
 */
package com.badlogic.gdx.leadapis;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <li>Http请求工具</li>
 */
public class MbRequest extends AbstractRequest {

    public static String nameValueSeparator = "=";
    public static String parameterSeparator = "&";
    public static String defaultEncoding = "UTF-8";

    private static String encode(String content, String encoding) {
        try {
            // A null key or value encodes as an empty string; an unsupported encoding name becomes
            // an IllegalArgumentException.
            if (content == null) {
                return "";
            }
            return URLEncoder.encode(content, encoding);
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    public final InputStream getContentStream() throws IOException {
        return null;
    }

    /**
     * k1=v1&k2=v2 <br>
     * URL编码后的请求参数。<br>
     */
    public String getContent() {
        // For example, fields a = "x y" and b = null give "a=x+y&b=", since URLEncoder turns
        // spaces into plus signs. The trailing separator is dropped, and no fields give an empty
        // string.
        StringBuffer buffer = new StringBuffer();
        for (ObjectMap.Entry<String, String> entry : fields) {
            buffer.append(encode(entry.key, defaultEncoding));
            buffer.append(nameValueSeparator);
            buffer.append(encode(entry.value, defaultEncoding));
            buffer.append(parameterSeparator);
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    public final ArrayMap<String, String> getHeaders() {
        return null;
    }

    public MbRequest putField(String key, String value) {
        // Casts the inherited result back to MbRequest so chaining keeps this type.
        return (MbRequest) super.putField(key, value);
    }

    public MbRequest setMethod(String method) {
        return (MbRequest) super.setMethod(method);
    }

    public MbRequest setNode(String node) {
        return (MbRequest) super.setNode(node);
    }

    public MbRequest putFields(ArrayMap<String, String> data) {
        return (MbRequest) super.putFields(data);
    }

    public MbRequest setTimeout(int timeout) {
        return (MbRequest) super.setTimeout(timeout);
    }
}
