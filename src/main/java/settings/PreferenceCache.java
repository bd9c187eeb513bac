/*
 * Lazily built singleton that maps a storage name to one Storage, created on first request under
 * the ".MBLit" prefix and reused afterward. The StorageFactory backend is chosen only for shared
 * requests in non-debug builds, and every other request goes to the platform preferences.
 * deleteRecursively is a separate static helper that walks a directory tree deleting files.
 */
package settings;

import core.Platform;
import core.Storage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import prefs.StorageFactory;
import app.ads2.BuildConfig;

public class PreferenceCache {
    Map<String, Storage> preferencesByName = new HashMap<String, Storage>();
    Map<Storage, Map<String, Object>> valuesByPreferences = new HashMap<Storage, Map<String, Object>>();

    private PreferenceCache () {
    }

    public static void deleteRecursively (File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // listFiles returns null when dir is not a directory or cannot be read, and that case
            // is skipped.
            if (files != null) for (File child : files) {
                if (child.isDirectory())
                    deleteRecursively(child);
                else
                    child.delete();
            }
        }
    }

    private static PreferenceCache instance;

    private static PreferenceCache getInstance () {
        if (instance == null) instance = new PreferenceCache();
        return instance;
    }

    public static Storage get (String name, boolean isShared) {
        return getInstance().load(name, isShared);
    }

    Storage load (String name, boolean isShared) {
        // The cache key is the name alone, so the isShared value of the first request decides the
        // backend for every later call with that name.
        Storage prefs = preferencesByName.get(name);
        if ( prefs == null) {
            if ( isShared && !BuildConfig.DEBUG )
                prefs = StorageFactory.createPreferences(".MBLit" + name);
            else
                prefs = Platform.instance.getPreferences(".MBLit" + name);
            preferencesByName.put(name, prefs);
        }
        return prefs;
    }
}
