/*
 * Stores one long as text that PreferenceMix encodes with saveKey as the key and a repeatable
 * flag, so the same value always yields the same stored string. get decodes that string and keeps
 * the latest result keyed by the stored text, letting a later read of unchanged text skip
 * decoding.
 */
package com.badlogic.gdx.data.save;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密存储的long值，缓存最近一次解密结果
 */
public class SDMixLong extends SDBase {
    /**
     * Holds at most one entry, stored text to parsed value, because get clears the map before each
     * insert.
     */
    Map<String, Long> cache = new HashMap<String, Long>();

    public SDMixLong(String saveKey, Preferences preference) {
        super(saveKey, preference);
    }

    private String decode(String data) {
        return PreferenceMix.decode(saveKey, data);
    }

    private String encode(String data) {
        return PreferenceMix.encode(saveKey, data, 0);
    }

    public long get() {
        return get(0);
    }

    public long get(long defaultVal) {
        String data = preference.getString(saveKey);
        // Absent text and text that fails decoding both return defaultVal, and a cache hit skips
        // decoding.
        if (data == null) return defaultVal;
        Long rs = cache.get(data);
        if (rs != null) return rs;
        String text = decode(data);
        if (text == null) return defaultVal;
        long ln = StringUtil.convertLong(text, defaultVal);
        // Results equal to defaultVal are not cached; for example, a stored 0 read with default 0
        // is decoded on every call.
        if (ln != defaultVal) {
            cache.clear();
            cache.put(data, ln);
        }
        return ln;
    }

    public Preferences set(long val) {
        return preference.putString(saveKey, encode(String.valueOf(val)));
    }
}
