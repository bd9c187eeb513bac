/*
 * Stores integers in libGDX Preferences as a two-part base-36 string, the value and then the value
 * times 11, and rejects any stored string whose second part does not match. Preference tables and
 * the MaskInt objects read from them are cached in one lazily created instance, so repeated
 * lookups return the same objects. putMaskInt updates the cached MaskInt and the stored string
 * together but does not flush, so the caller must flush to write to disk.
 */
package com.badlogic.gdx.save;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.MaskInt;
import com.badlogic.gdx.data.save.PreferenceMix;
import com.badlogic.gdx.utils.DEBUG;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据安全（防修改）
 */
public class DataU {

    /**
     * Check multiplier; changing it makes every string saved with the old value read back as the
     * default.
     */
    static final int COMFIRM_MULT = 11;
    public static final String PREFIX = ".MBLit";
    static final int RADIX = 36;
    private static DataU ins;

    /**
     * Files are deleted and subfolders emptied but kept; failed deletes are ignored, and listFiles
     * returning null for a non-folder or I/O error ends the call.
     */
    public static void deleteFolderContents(File folder) {
        if (!folder.exists())
            return;
        File[] files = folder.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFolderContents(file);
            } else {
                file.delete();
            }
        }
    }

    public static MaskInt getMaskInt(Preferences file, String mapKey, int defValue) {
        return getInstance()._getMask(file, mapKey, defValue);
    }

    public static int getMaskIntValue(Preferences file, String mapKey, int defValue) {
        return getMaskInt(file, mapKey, defValue).value();
    }

    private static DataU getInstance() {
        if (ins == null)
            ins = new DataU();
        return ins;
    }

    /**
     * Example: value 5 gives "5" and 55, which is "1j" in base 36, so "5,1j". Both sides use int
     * arithmetic, so a product that overflows wraps the same way on save and on read.
     */
    public static String maskInt2String(MaskInt mask) {
        return Integer.toString(mask.value(), RADIX)
                + "," + Integer.toString(mask.value() * COMFIRM_MULT, RADIX);
    }

    public static Preferences of(String tableName, boolean isMix) {
        return getInstance()._dataOf(tableName, isMix);
    }

    public static Preferences putMaskInt(Preferences prefers, String mapKey, int value) {
        return getInstance()._saveMaskInt(prefers, mapKey, value);
    }

    /**
     * Null, blank, not exactly two parts, an unparseable part or a failed check all give defValue;
     * "5,1j" reads as 5, "5,1k" as defValue.
     */
    public static int readMaskIntSaveString(String saveString, int defValue) {
        if (saveString == null || saveString.trim().isEmpty())
            return defValue;
        String[] expl = saveString.split(",");
        if (expl.length != 2)
            return defValue;
        int value, check; // 加密 得到的 key, lock
        try {
            value = Integer.parseInt(expl[0], RADIX);
            check = Integer.parseInt(expl[1], RADIX);
        } catch (Exception e) {
            return defValue;
        }
        int expected = value * COMFIRM_MULT;
        if (check != expected)
            return defValue;
        return value;
    }

    Map<Preferences, Map<String, MaskInt>> maskInts;
    Map<String, Preferences> pools;

    private DataU() {
        pools = new HashMap<String, Preferences>();
        maskInts = new HashMap<Preferences, Map<String, MaskInt>>();
    }

    /**
     * Cached by tableName alone, so isMix counts only on the first request for a name; the stored
     * file name is PREFIX plus tableName.
     */
    Preferences _dataOf(String tableName, boolean isMix) {
        Preferences file = pools.get(tableName);
        if (file == null) {
            if (isMix && !DEBUG.debugNeverUseMixSave)
                file = PreferenceMix.preferenceOf(PREFIX + tableName);
            else
                file = Gdx.app.getPreferences(PREFIX + tableName);
            pools.put(tableName, file);
        }
        return file;
    }

    /**
     * defaultValue is used only the first time a key is seen for this Preferences; later calls get
     * the cached MaskInt whatever default they pass.
     */
    MaskInt _getMask(Preferences prefe, String mapKey, int defaultValue) {
        Map<String, MaskInt> pool = maskInts.get(prefe);
        if (pool == null) {
            pool = new HashMap<String, MaskInt>();
            maskInts.put(prefe, pool);
        }
        MaskInt value = pool.get(mapKey);
        if (value == null) {
            value = new MaskInt(defaultValue);
            // A stored string that fails the check falls back to defaultValue.
            if (prefe.contains(mapKey)) {
                value.set(readMaskIntSaveString(prefe.getString(mapKey), defaultValue));
            }
            pool.put(mapKey, value);
        }
        return value;
    }

    Preferences _saveMaskInt(Preferences prefe, String mapKey, int val) {
        // val doubles as the default, which is harmless because it overwrites the value on the
        // next line anyway.
        MaskInt value = _getMask(prefe, mapKey, val);
        value.set(val);
        return prefe.putString(mapKey, maskInt2String(value));
    }

    public static Preferences putMaskInt(Preferences prefe, String mapKey, MaskInt value){
        return putMaskInt(prefe, mapKey, value.value());
    }

}
