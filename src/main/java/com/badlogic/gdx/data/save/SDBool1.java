/*
 * Reads and writes booleans whose key StringUtil.format builds from saveKey and one argument,
 * defaulting to false; set does not flush.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

public class SDBool1 extends SDBase {

    public SDBool1(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public boolean get(Object key1) {
        return get(key1, false);
    }

    public boolean get(Object key1, boolean defaultVal) {
        return preference.getBoolean(StringUtil.format(saveKey, key1), defaultVal);
    }

    public Preferences set(Object key1, boolean val) {
        return preference.putBoolean(StringUtil.format(saveKey, key1), val);
    }

    /**
     * Removes every stored key that contains fildKey as a substring, then flushes. Keys are
     * gathered first so that the map from get() is not changed while it is being iterated.
     */
    public void clear(String fildKey) {
        Set<String> clearKeys = new HashSet<String>();
        for (String key : preference.get().keySet()) {
            if (key.contains(fildKey)) {
                clearKeys.add(key);
            }
        }
        for (String key : clearKeys) {
            preference.remove(key);
        }
        preference.flush();
    }
}
