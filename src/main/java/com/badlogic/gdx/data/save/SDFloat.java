/*
 * Reads, writes and adjusts one float under saveKey, falling back to the public defaultVal field.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;

public class SDFloat extends SDBase {
    public float defaultVal = 0;

    public SDFloat(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    /**
     * Read-modify-write: reads the current value, or defaultVal if absent, and stores the sum; sub
     * works the same way, and neither flushes.
     */
    public Preferences add(float val) {
        float rs = get();
        rs += val;
        return set(rs);
    }

    public float get() {
        return get(defaultVal);
    }

    public float get(float defaultVal) {
        return preference.getFloat(saveKey, defaultVal);
    }

    public Preferences set(float val) {
        return preference.putFloat(saveKey, val);
    }

    public Preferences sub(float val) {
        float rs = get();
        rs -= val;
        return set(rs);
    }

}
