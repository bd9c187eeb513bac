/*
 * Wraps one config string and can split it by a regex into child wrappers, giving typed reads that
 * fall back to a default when a value is missing or does not parse. Children are read by index or
 * in order through nextValue, which advances the currIndex cursor; resetCurrIndex rewinds it. For
 * example, "3,5,x" split on "," gives three children, and successive nextValue(0) calls return 3,
 * 5, 0, then 0 past the end.
 */
package com.badlogic.gdx.net;

public class ConfigSetStr {
    protected String[] childFields;
    protected ConfigSetStr[] childSets;

    public final String config;
    /**
     * Cursor used by nextValue; it keeps growing past childCount, after which reads return the
     * default.
     */
    public int currIndex; // 用于获取子的 value

    public ConfigSetStr(String config) {
        this.config = config;
    }

    public ConfigSetStr(String config, String splitStr) {
        this(config);
        splitChild(splitStr);
    }

    public ConfigSetStr child(int i) {
        if (isChildValid(i)) {
            return childSets[i];
        }
        return null;
    }

    public int childCount() {
        if (childSets != null) {
            return childSets.length;
        }
        return 0;
    }

    public <T> T childValue(int i, T defaultReturn) {
        if (isChildValid(i)) {
            return childSets[i].value(defaultReturn);
        }
        return defaultReturn;
    }

    public String[] getChildFields() {
        return childFields;
    }

    public ConfigSetStr[] getChildSets() {
        return childSets;
    }

    public boolean isChildValid(int i) {
        return childSets != null && i >= 0 && i < childSets.length;
    }

    public boolean isEmpty() {
        return config == null || config.isEmpty();
    }

    public String nextValue() {
        return nextValue("");
    }

    public ConfigSetStr resetCurrIndex() {
        currIndex = 0;
        return this;
    }

    public ConfigSetStr splitChild(String splitStr) {
        // splitStr is a regular expression, and String.split drops trailing empty fields. config
        // must be non-null here.
        childFields = config.split(splitStr);
        childSets = new ConfigSetStr[childFields.length];
        for (int i = 0; i < childSets.length; i++) {
            childSets[i] = new ConfigSetStr(childFields[i]);
        }
        return this;
    }

    /**
     * Only null falls back to the default; an empty string is returned as is.
     */
    public String value(String defaultReturn) {
        if (config != null) {
            return config;
        }
        return defaultReturn;
    }

    public <T> T nextValue(T defaultReturn) {
        return childValue(currIndex++, defaultReturn);
    }

    public String value() {
        return value("");
    }

    /**
     * A null or non-numeric config makes parseInt throw, and the default is kept.
     */
    public int value(int defaultReturn) {
        int rtn = defaultReturn;
        try {
            rtn = Integer.parseInt(config);
        } catch (Exception e) {
        }
        return rtn;
    }

    public long value(long defaultReturn) {
        long rtn = defaultReturn;
        try {
            rtn = Long.parseLong(config);
        } catch (Exception e) {
        }
        return rtn;
    }

    public float value(float defaultReturn) {
        float rtn = defaultReturn;
        try {
            rtn = Float.parseFloat(config);
        } catch (Exception e) {
        }
        return rtn;
    }

    /**
     * Picks the typed overload from the default's runtime class; a null default throws
     * NullPointerException, and types other than Integer, Long, Float and String throw
     * RuntimeException.
     */
    public <T> T value(T defaultReturn) {
        Class<T> clazz = (Class<T>) defaultReturn.getClass();
        if (clazz == Integer.class) {
            return clazz.cast(value(((Integer) defaultReturn).intValue()));
        } else if (clazz == Long.class) {
            return clazz.cast(value(((Long) defaultReturn).longValue()));
        } else if (clazz == Float.class) {
            return clazz.cast(value(((Float) defaultReturn).floatValue()));
        } else if (clazz == String.class) {
            return clazz.cast(value((String) defaultReturn));
        }
        throw new RuntimeException("ConfigSetStr not valid value(type)!" + " default:" + defaultReturn);
    }
}
