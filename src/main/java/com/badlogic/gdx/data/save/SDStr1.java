package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.StringUtil;

/**
 * String keyed by saveKey formatted with one argument; an empty string when nothing is stored.
 */
public class SDStr1 extends SDBase {
    public String defaultVal = "";

    public SDStr1(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public String get(Object key1) {
        return get(key1, defaultVal);
    }

    public String get(Object key1, String defaultVal) {
        return preference.getString(StringUtil.format(saveKey, key1), defaultVal);
    }

    public Preferences set(Object key1, String val) {
        return preference.putString(StringUtil.format(saveKey, key1), val);
    }

}
