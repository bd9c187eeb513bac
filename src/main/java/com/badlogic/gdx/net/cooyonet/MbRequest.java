/*
 * Request that sends its fields as a URL-encoded form body and supplies neither headers nor a
 * content stream.
 */
package com.badlogic.gdx.net.cooyonet;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

public class MbRequest extends AbstractRequest {
	/**
	 * Static and mutable, so every instance's getContent uses whatever values are current; a
	 * change affects all requests.
	 */
	public static String defaultEncoding = "UTF-8";
	public static String nameValueSeparator = "=";
	public static String parameterSeparator = "&";
    
	/**
	 * Null content becomes an empty string, and an unsupported encoding name is rethrown as
	 * IllegalArgumentException.
	 */
	private static String encode(String content, String encoding) {
	    try {
	      if(content == null){
	    	  return "";
	      }
	      return URLEncoder.encode(content, encoding);
	    } catch (UnsupportedEncodingException problem) {
	      throw new IllegalArgumentException(problem);
      }
    }
	
	/**
	 * Appends each field as name=value followed by a separator, in the fields map's iteration
	 * order; a→"x y" and b→null give "a=x+y&b=". With no fields the result is "", never null, so
	 * MbHandler always uses this string body.
	 */
	public String getContent() {
		StringBuffer urlEncodedFields = new StringBuffer();
		ObjectMap.Entry entry;
		for (Iterator iterator = this.fields.iterator(); iterator.hasNext();) {
			entry = (ObjectMap.Entry) iterator.next();
			urlEncodedFields.append(MbRequest.encode((String) entry.key, defaultEncoding));
			urlEncodedFields.append(nameValueSeparator);
			urlEncodedFields.append(MbRequest.encode((String) entry.value, defaultEncoding));
			urlEncodedFields.append(parameterSeparator);
		}
		// Removes the one trailing separator character left by the loop.
		if (urlEncodedFields.length() > 0) {
			urlEncodedFields.deleteCharAt(-1 + urlEncodedFields.length());
		}

		return urlEncodedFields.toString();
	}

	public final ArrayMap<String, String> getHeaders() {
		return null;
	}

	/**
	 * These overrides narrow the return type to MbRequest so calls chain without casts.
	 */
	public MbRequest putField(String name, String value) {
		return (MbRequest) super.putField(name, value);
	}

	public MbRequest putFields(ArrayMap<String, String> fields) {
		return (MbRequest) super.putFields(fields);
	}

	public MbRequest setMethod(String method) {
		return (MbRequest) super.setMethod(method);
	}

	public MbRequest setNode(String node) {
		return (MbRequest) super.setNode(node);
	}

	public MbRequest setTimeout(int timeout) {
		return (MbRequest) super.setTimeout(timeout);
	}

	public final InputStream getContentStream() throws IOException {
		return null;
	}
}
