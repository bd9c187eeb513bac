package com.badlogic.gdx.util;

/**
 * Stands for the helper that turned hidden strings back into text. Nothing is decoded here: the
 * string comes back exactly as given.
 */
public class Z {

	public static String getEncryption(String str) {
		return str;
	}
}
