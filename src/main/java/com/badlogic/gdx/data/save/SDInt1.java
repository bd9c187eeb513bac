/*
 * Stores ints in Preferences under keys made by formatting saveKey with one argument, so one
 * instance covers a family of keys. get falls back to defaultVal, set writes without flushing, and
 * clear removes every stored key containing a given substring and then flushes.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Int keyed by saveKey formatted with one argument; defaultVal applies when nothing is stored.
 */
public class SDInt1 extends SDBase {
    public int defaultVal = 0;

    public SDInt1(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public int get(Object key1) {
        return get(key1, defaultVal);
    }

    public int get(Object key1, int defaultVal) {
        return preference.getInteger(StringUtil.format(saveKey, key1), defaultVal);
    }

    public Preferences set(Object key1, int val) {
        return preference.putInteger(StringUtil.format(saveKey, key1), val);
    }

    public void clear(String fildKey) {
        Set<String> clearKeys = new HashSet<String>();
        for (String key : preference.get().keySet()) {
            if (key.contains(fildKey)) {
                clearKeys.add(key);
            }
        }
        // Keys are gathered first and removed in a second pass, so nothing is removed while the
        // stored keys are still being walked.
        for (String key : clearKeys) {
            preference.remove(key);
        }
        preference.flush();
    }
}
