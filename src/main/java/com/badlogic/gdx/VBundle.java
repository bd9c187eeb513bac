package com.badlogic.gdx;

import com.badlogic.gdx.mgr.I18nM;

import java.util.Map;

/**
 * The texts of the current language as a key/value map, read from the same
 * values/strings_*.properties file that I18nM applies to S. Read once, when it is created.
 */
public class VBundle {

	private final Map<String, String> values;

	public VBundle() {
		values = I18nM.readStrings(I18nM.LANGUAGE_FILES[I18nM.getCurrentLanguageIndex()]);
	}

	/** null when the key is missing */
	public String get(String key) {
		return values.get(key);
	}

	/** the key itself when it is missing */
	public String getString(String key) {
		String value = values.get(key);
		return value == null ? key : value;
	}
}
