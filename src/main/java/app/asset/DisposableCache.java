/*
 * Holds a single lazily created map of disposable resources by key, released together by
 * disposeAll, which also drops the instance so the next getInstance starts empty.
 */
package app.asset;

import java.util.HashMap;
import java.util.Map;

public class DisposableCache {
	private static DisposableCache instance;

	public static DisposableCache getInstance() {
		if (DisposableCache.instance == null) {
			DisposableCache.instance = new DisposableCache();
		}
		return DisposableCache.instance;
	}

	private HashMap<String, r2.c_2> entries = new HashMap<String, r2.c_2>();

	private DisposableCache() {
	}

	public void disposeAll() {
		try {
			for (final Map.Entry<String, r2.c_2> entry : entries.entrySet()) {
				entry.getValue().dispose();
			}
			DisposableCache.instance = null;
		} catch (final Exception e) {
		}
	}

	public r2.c_2 get(String key) {
		return entries.get(key);
	}

	/**
	 * A repeated key replaces the earlier entry, which disposeAll then no longer reaches.
	 */
	public void register(String key, a2.a_2 disposableTexture) {
		entries.put(key, disposableTexture);
	}

}
