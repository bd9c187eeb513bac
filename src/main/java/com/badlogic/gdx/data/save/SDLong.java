/*
 * Reads, writes, adds to and subtracts from one long under saveKey, falling back to the public
 * defaultVal field.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;

public class SDLong extends SDBase {
    public long defaultVal = 0;

    public SDLong(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    /**
     * Reads the current value, or defaultVal if absent, then stores the sum. Overflow wraps as in
     * Java long arithmetic, and nothing is flushed.
     */
    public Preferences add(long val) {
        long rs = get();
        rs += val;
        return set(rs);
    }

    public long get() {
        return get(defaultVal);
    }

    public long get(long defaultVal) {
        return preference.getLong(saveKey, defaultVal);
    }

    public Preferences set(long val) {
        return preference.putLong(saveKey, val);
    }

    public Preferences sub(long val) {
        long rs = get();
        rs -= val;
        return set(rs);
    }

}
