/*
 * Shares one Gson that leaves HTML characters unescaped, one JsonParser, and a null-or-empty
 * string check.
 */
package com.badlogic.gdx.net.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

public class NetU {

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	public static final JsonParser JSONP;

	static {
		JSONP = new JsonParser();
	}

	public static boolean emptyString(String s){
		return s==null || s.length()<1;
	}

}
