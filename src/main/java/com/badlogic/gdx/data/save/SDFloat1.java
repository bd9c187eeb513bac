/*
 * Reads and writes floats keyed by StringUtil.format of saveKey and one argument. get without a
 * default falls back to the defaultVal field, initially 0, and set does not flush.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.StringUtil;

public class SDFloat1 extends SDBase {
    public float defaultVal = 0;

    public SDFloat1(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public float get(Object key1) {
        return get(key1, defaultVal);
    }

    public float get(Object key1, float defaultVal) {
        return preference.getFloat(StringUtil.format(saveKey, key1), defaultVal);
    }

    public Preferences set(Object key1, float val) {
        return preference.putFloat(StringUtil.format(saveKey, key1), val);
    }

}
