/*
 * Builds a URL-encoded form body from a request's key-value parameters, joining each encoded key
 * and value with the separators held in the static fields. It exposes no raw body and no header
 * map, so RequestSender sends the query string as the content and sets no extra headers.
 */
package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.ads2.KeyValues;
import app.ads2.ParamMap;

/**
 * Use this class when all your request data is submitted as form data.
 */
public class FormRequest extends RequestBase {
    public static String encoding = "UTF-8";
    public static String pairSeparator = "&";
    public static String keyValueSeparator = "=";

    /**
     * A null string becomes empty rather than failing; an encoding name the JVM does not support
     * is rethrown unchecked.
     */
    private static String urlEncode(String str, String enc) {
        try {
            return str != null ? URLEncoder.encode(str, enc) : "";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String buildQuery() {
        StringBuffer b = new StringBuffer();

        // Entries are written in params' iteration order, each followed by a separator that is
        // trimmed after the loop; {a=1, b=null} gives a=1&b=&, then a=1&b=.
        for (KeyValues.Entry<String, String> e : params) {
            b.append(urlEncode(e.key, encoding));
            b.append(keyValueSeparator);
            b.append(urlEncode(e.value, encoding));
            b.append(pairSeparator);
        }

        if (b.length() > 0)
            b.deleteCharAt(b.length() - 1);

        return b.toString();
    }

    final public InputStream getBody() throws IOException {
        return null;
    }

    final public ParamMap<String, String> getParams() {
        return null;
    }

    public FormRequest addFormField(String key, String value) {
        return (FormRequest) super.addParam(key, value);
    }

    public FormRequest setUrlPath(String tPath) {
        return (FormRequest) super.setPath(tPath);
    }

}
