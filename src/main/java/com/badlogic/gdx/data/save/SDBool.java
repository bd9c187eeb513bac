/*
 * Reads and writes one boolean under saveKey, defaulting to false; set returns the store for
 * chaining and does not flush.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;

public class SDBool extends SDBase {

    public SDBool(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    public boolean get() {
        return get(false);
    }

    public boolean get(boolean defaultVal) {
        return preference.getBoolean(saveKey, defaultVal);
    }

    public Preferences set(boolean val) {
        return preference.putBoolean(saveKey, val);
    }

}
