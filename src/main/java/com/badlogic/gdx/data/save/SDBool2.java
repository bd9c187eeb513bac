/*
 * Reads and writes booleans whose key StringUtil.format builds from saveKey and two arguments,
 * defaulting to false when no default is given; set returns the store without flushing.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.StringUtil;

public class SDBool2 extends SDBase {

    public SDBool2(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public boolean get(Object key1, Object key2) {
        return get(key1, key2, false);
    }

    public boolean get(Object key1, Object key2, boolean defaultVal) {
        return preference.getBoolean(StringUtil.format(saveKey, key1, key2), defaultVal);
    }

    public Preferences set(Object key1, Object key2, boolean val) {
        return preference.putBoolean(StringUtil.format(saveKey, key1, key2), val);
    }
}
