/*
 * Reads and writes longs keyed by StringUtil.format of saveKey and one argument. get without a
 * default uses the public defaultVal field, initially 0, and set does not flush.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.StringUtil;

public class SDLong1 extends SDBase {
    public long defaultVal = 0;

    public SDLong1(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public long get(Object key1) {
        return get(key1, defaultVal);
    }

    public long get(Object key1, long defaultVal) {
        return preference.getLong(StringUtil.format(saveKey, key1), defaultVal);
    }

    public Preferences set(Object key1, long val) {
        return preference.putLong(StringUtil.format(saveKey, key1), val);
    }

}
