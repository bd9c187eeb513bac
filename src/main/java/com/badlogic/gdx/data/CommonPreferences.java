/*
 * Wraps a platform Preferences object with an in-memory cache and a map of writes not yet saved.
 * Puts go into both maps, reads come only from the cache, and flush copies the pending writes into
 * the platform object and saves it; remove and clear act on all three at once. The static
 * getPreferences pools the platform Preferences per file name in IPOOL, which must hold a map
 * before its first call.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class CommonPreferences implements Preferences {
	public static Map<String,Preferences> IPOOL;
	/**
	 * Loads every stored entry into the cache so later reads never touch the platform object.
	 */
	private CommonPreferences(String fileName){
		this.name = fileName;
		sourcePreferences = Gdx.app.getPreferences(fileName);
		cache.putAll(sourcePreferences.get());
	}
	/**
	 * Repeated names return the same object; the first call for a name asks Gdx.app and stores the
	 * result.
	 */
	public static Preferences getPreferences(String fileName){
		Preferences p = IPOOL.get(fileName);
		if(p == null){
			p = Gdx.app.getPreferences(fileName);
			IPOOL.put(fileName, p);
		}
		return p;
	}

	Preferences sourcePreferences;
	/**
	 * cache mirrors every readable value; updateVals holds only writes that the next flush must
	 * send.
	 */
	ConcurrentMap<String, Object> cache = new ConcurrentHashMap<>();
	ConcurrentMap<String, Object> updateVals = new ConcurrentHashMap<>();

	String name;


	private void valuePut(String key, Object val){
		// Null keys or values are dropped without notice, since ConcurrentHashMap accepts neither.
		if(key == null || val == null) return;
		updateVals.put(key, val);
		cache.put(key, val);
	}

	@Override
	public void clear() {
		cache.clear();
		updateVals.clear();
		sourcePreferences.clear();
	}

	@Override
	public boolean contains(String key) {
		return cache.containsKey(key);
	}

	@Override
	protected void finalize() throws Throwable {
		flush();
	}

	@Override
	public void flush() {
		// Only changed keys are sent, and the pending map is emptied before the platform save.
		sourcePreferences.put(updateVals);
		updateVals.clear();
		sourcePreferences.flush();
	}


	@Override
	public Map<String, ?> get() {
		// A copy, so callers cannot change the cache through it.
		return new HashMap<>(cache);
	}


	@Override
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}
	@Override
	public float getFloat(String key) {
		return getFloat(key, 0);
	}
	@Override
	public int getInteger(String key) {
		return getInteger(key, 0);
	}
	@Override
	public long getLong(String key) {
		return getLong(key, 0);
	}
	@Override
	public String getString(String key) {

		return getString(key, null);
	}


	@Override
	public Preferences put(Map<String, ?> vals) {
		try{
			// ConcurrentHashMap rejects null keys and values: such an entry throws, the trace is
			// printed, and entries copied before it stay in place.
			updateVals.putAll(vals);
			cache.putAll(vals);
		}catch(Exception e){e.printStackTrace();}
		return this;
	}



	@Override
	public Preferences putBoolean(String key, boolean val) {
		valuePut(key, val);
		return this;
	}


	@Override
	public Preferences putFloat(String key, float val) {
		valuePut(key, val);
		return this;
	}

	@Override
	public Preferences putInteger(String key, int val) {
		valuePut(key, val);
		return this;
	}

	@Override
	public Preferences putLong(String key, long val) {
		valuePut(key, val);
		return this;
	}


	@Override
	public Preferences putString(String key, String val) {
		valuePut(key, val);
		return this;
	}


	@Override
	public void remove(String key) {
		// The platform object loses the key at once, but as with any put, its file changes only at
		// the next flush.
		cache.remove(key);
		updateVals.remove(key);
		sourcePreferences.remove(key);
	}



	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		Object val = cache.get(key);
		if(val != null){
			// Values of another type are parsed from their text and the parsed value replaces the
			// cached one but not the pending one; parseBoolean does not throw, so e.g. a cached 1
			// turns into false.
			if(val instanceof Boolean) return (Boolean)val;
			try{
				Boolean parsed = Boolean.parseBoolean(val.toString());
				cache.put(key, parsed);
				return parsed;
			}catch(Exception e){e.printStackTrace();}
		}
		return defaultValue;
	}


	@Override
	public float getFloat(String key, float defaultValue) {
		Object val = cache.get(key);
		if(val != null){
			if(val instanceof Float) return (Float)val;
			try{
				Float parsed = Float.parseFloat(val.toString());
				cache.put(key, parsed);
				return parsed;
			}catch(Exception e){e.printStackTrace();}
		}
		return defaultValue;
	}


	@Override
	public int getInteger(String key, int defaultValue) {
		Object val = cache.get(key);
		if(val != null){
			// E.g. a cached Long 5 or String "5" returns 5 and is cached as Integer; "abc" prints
			// a NumberFormatException and returns defaultValue, leaving the cache unchanged.
			if(val instanceof Integer) return (Integer)val;
			try{
				Integer parsed = Integer.parseInt(val.toString());
				cache.put(key, parsed);
				return parsed;
			}catch(Exception e){e.printStackTrace();}
		}
		return defaultValue;
	}


	@Override
	public long getLong(String key, long defaultValue) {
		Object val = cache.get(key);
		if(val != null){
			if(val instanceof Long) return (Long)val;
			try{
				Long parsed = Long.parseLong(val.toString());
				cache.put(key, parsed);
				return parsed;
			}catch(Exception e){e.printStackTrace();}
		}
		return defaultValue;
	}


	@Override
	public String getString(String key, String defaultValue) {
		Object val = cache.get(key);
		if(val != null){
			// Other types come back as their toString text, e.g. 3 as "3", and the cache is left
			// as it is.
			if(val instanceof String) return (String)val;
			return val.toString();
		}
		return defaultValue;
	}


}
