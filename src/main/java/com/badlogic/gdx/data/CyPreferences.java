/*
 * Stores every value as a string in one map that the constructor loads from the file as JSON and
 * flush writes back whole. Getters parse the string back and fall back to a default when the key
 * is missing or the text does not parse. Typed puts convert with the wrapper's toString, so
 * putInteger(k, 3) stores "3", and get returns those strings, not numbers.
 */
package com.badlogic.gdx.data;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.util.Z;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferences kept as one map of strings. The file text passes through Z.getEncryption both on
 * read and on write, and nothing reaches the file until flush.
 */
public class CyPreferences implements Preferences {
	/**
	 * Stays an empty map when the file is missing or its text cannot be read as JSON.
	 */
	private Map<String, String> map = new HashMap<>();
	private Gson gson = new Gson();
	private final FileHandle file;
	private final String name;

	public CyPreferences(FileHandle fh){
		name = fh.name();
		file = fh;
		// A new file starts empty and is created only by the first flush.
		if(!fh.exists()) return;
		String enStr = fh.readString();
		try{
			// A failed decode or parse prints the trace and leaves the map as it was.
			map = gson.fromJson(Z.getEncryption(enStr), (new TypeToken<Map<String, Object>>(){}).getType());
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public void clear() {
		// In memory only; the file keeps the old data until flush, as with remove.
		map.clear();
	}

	@Override
	public boolean contains(String key) {
		return map.containsKey(key);
	}

	@Override
	public void flush() {
		String s = gson.toJson(map);
		// Passing false overwrites the file, so afterwards it holds exactly the current map.
		file.writeString(Z.getEncryption(s), false);
	}

	@Override
	public Map<String, ?> get() {
		Map<String, Object> m = new HashMap<>();
		for(Map.Entry<String, String> en : map.entrySet()) m.put(en.getKey(), en.getValue());
		return m;
	}

	@Override
	public boolean getBoolean(String key) {
		// Boolean.parseBoolean returns false for a missing key or for any text other than "true"
		// in any case.
		try{return Boolean.parseBoolean(map.get(key));}catch(Exception e){ return false;}
	}

	@Override
	public float getFloat(String key) {
		// A missing key passes null, which throws and gives 0, as does text such as "abc".
		try{ return Float.parseFloat(map.get(key)); }catch(Exception e){ return 0;}
	}

	@Override
	public int getInteger(String key) {
		try{ return Integer.parseInt(map.get(key)); }catch(Exception e){ return 0;}
	}

	@Override
	public long getLong(String key) {
		try{ return Long.parseLong(map.get(key)); }catch(Exception e){ return 0;}
	}

	@Override
	public String getString(String key) {
		try{ return map.get(key); }catch(Exception e){ return null;}
	}

	@Override
	public Preferences put(Map<String, ?> vals) {
		for(Map.Entry<String, ?> en : vals.entrySet()){
			// Only Boolean, Integer, Long, String and Float values are copied; others, such as
			// Double, are skipped without notice.
			if(en.getValue() instanceof Boolean){
				putBoolean(en.getKey(), (Boolean)en.getValue());
			}
			if(en.getValue() instanceof Integer){
				putInteger(en.getKey(), (Integer)en.getValue());
			}
			if(en.getValue() instanceof Long){
				putLong(en.getKey(), (Long)en.getValue());
			}
			if(en.getValue() instanceof String){
				putString(en.getKey(), (String)en.getValue());
			}
			if(en.getValue() instanceof Float){
				putFloat(en.getKey(), (Float)en.getValue());
			}
		}
		return this;
	}

	@Override
	public Preferences putBoolean(String key, boolean val) {
		map.put(key, Boolean.toString(val));
		return this;
	}

	@Override
	public Preferences putFloat(String key, float val) {
		map.put(key, Float.toString(val));
		return this;
	}

	@Override
	public Preferences putInteger(String key, int val) {
		map.put(key, Integer.toString(val));
		return this;
	}

	@Override
	public Preferences putLong(String key, long val) {
		map.put(key, Long.toString(val));
		return this;
	}

	@Override
	public Preferences putString(String key, String val) {
		map.put(key, val);
		return this;
	}

	@Override
	public void remove(String key) {
		map.remove(key);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		// containsKey is needed because parseBoolean does not throw, so a missing key would
		// otherwise give false instead of defaultValue.
		try{return map.containsKey(key) ? Boolean.parseBoolean(map.get(key)) : defaultValue;}catch(Exception e){ return defaultValue;}
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		try{ return Float.parseFloat(map.get(key)); }catch(Exception e){ return defaultValue;}
	}

	@Override
	public int getInteger(String key, int defaultValue) {
		// A missing key or bad text throws and returns defaultValue, e.g. "12" gives 12 and "1.5"
		// gives defaultValue.
		try{ return Integer.parseInt(map.get(key)); }catch(Exception e){ return defaultValue;}
	}

	@Override
	public long getLong(String key, long defaultValue) {
		try{ return Long.parseLong(map.get(key)); }catch(Exception e){ return defaultValue;}
	}

	@Override
	public String getString(String key, String defaultValue) {
		// A key stored with a null value returns null, not defaultValue, because containsKey still
		// finds it.
		try{ return map.containsKey(key) ? map.get(key) : defaultValue; }catch(Exception e){ return defaultValue;}
	}


}
