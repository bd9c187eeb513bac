/*
 * Builds a form-encoded query string from the inherited parameter list: each key and value is
 * URL-encoded with CHARSET, and the pairs are joined by the separator fields. Body and headers are
 * always null, so this request carries its data only in that string.
 */
package app.net2;

import ads2.ParamEntries;
import ads2.ParamList;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FormRequest extends ApiRequest {

  public static String CHARSET = "UTF-8";
  public static String KEY_VALUE_SEPARATOR = "=";
  public static String PAIR_SEPARATOR = "&";

  public FormRequest() {
  }

  private static String urlEncode(String content, String charset) {
    try {
      if (content == null) {
        return "";
      } else {
        return URLEncoder.encode(content, charset);
      }
    } catch (UnsupportedEncodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public String toQueryString() {
    StringBuffer sb = new StringBuffer();
    for (ParamEntries.Entry<String, String> entry : params) {
      sb.append(urlEncode(entry.key, CHARSET));
      sb.append(KEY_VALUE_SEPARATOR);
      sb.append(urlEncode(entry.value, CHARSET));
      sb.append(PAIR_SEPARATOR);
    }
    // Each pair adds a trailing separator, so the last character is dropped; for example a=1 and
    // b=2 give "a=1&b=2&" and then "a=1&b=2". With no params the buffer is empty and nothing is
    // removed.
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    return sb.toString();
  }

  public final InputStream getBody() throws IOException {
    return null;
  }

  public final ParamList<String, String> getHeaders() {
    return null;
  }

  public FormRequest addFormParam(String name, String value) {
    return (FormRequest) super.addParam(name, value);
  }

  public FormRequest setFormPath(String path) {
    return (FormRequest) super.setPath(path);
  }
}
