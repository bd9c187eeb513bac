package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;

/**
 * Int under a fixed key. add reads, changes and writes back without flushing.
 */
public class SDInt extends SDBase {
    public int defaultVal = 0;

    public SDInt(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public Preferences add(int val) {
        int rs = get();
        rs += val;
        return set(rs);
    }

    public int get() {
        return get(defaultVal);
    }

    public int get(int defaultVal) {
        return preference.getInteger(saveKey, defaultVal);
    }

    public Preferences set(int val) {
        return preference.putInteger(saveKey, val);
    }

}
