package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;

/**
 * String under a fixed key; an empty string when nothing is stored.
 */
public class SDStr extends SDBase {
    public String defaultVal = "";

    public SDStr(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public String get() {
        return get(defaultVal);
    }

    public String get(String defaultVal) {
        return preference.getString(saveKey, defaultVal);
    }

    public Preferences set(String val) {
        return preference.putString(saveKey, val);
    }

}
