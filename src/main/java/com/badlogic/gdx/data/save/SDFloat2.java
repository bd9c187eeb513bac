/*
 * Reads and writes floats keyed by StringUtil.format of saveKey and two arguments. The
 * two-argument get falls back to the public defaultVal field, initially 0, and set returns the
 * store without flushing.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.StringUtil;

public class SDFloat2 extends SDBase {
    public float defaultVal = 0;

    public SDFloat2(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public float get(Object key1, Object key2) {
        return get(key1, key2, defaultVal);
    }

    public float get(Object key1, Object key2, float defaultVal) {
        return preference.getFloat(StringUtil.format(saveKey, key1, key2), defaultVal);
    }

    public Preferences set(Object key1, Object key2, float val) {
        return preference.putFloat(StringUtil.format(saveKey, key1, key2), val);
    }
}
