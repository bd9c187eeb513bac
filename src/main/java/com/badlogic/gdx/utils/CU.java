package com.badlogic.gdx.utils;

import com.badlogic.gdx.data.types.TypeItem;

/**
 * Reads the columns of the tab-separated config tables.
 */
public class CU {

	/**
	 * The column as an int; def when the column is missing, empty or not a number.
	 */
	public static int getInt(String[] cols, int idx, int def) {
		if (cols == null || idx < 0 || idx >= cols.length) {
			return def;
		}
		try {
			return Integer.parseInt(cols[idx].trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * "1,2,3" with sep "," gives {1,2,3}; empty parts are skipped, an empty text gives an empty
	 * array.
	 */
	public static int[] getIntArr(String str, String sep) {
		if (str == null || str.trim().isEmpty()) {
			return new int[0];
		}
		String[] parts = str.split(sep);
		int[] vs = new int[parts.length];
		int n = 0;
		for (String part : parts) {
			if (part.trim().isEmpty())
				continue;
			vs[n++] = Integer.parseInt(part.trim());
		}
		if (n == vs.length) {
			return vs;
		}
		int[] rs = new int[n];
		System.arraycopy(vs, 0, rs, 0, n);
		return rs;
	}

	/**
	 * The column split by sep into floats; a missing column gives an empty array.
	 */
	public static float[] getFloatArr(String[] cols, int idx, String sep) {
		if (cols == null || idx < 0 || idx >= cols.length || cols[idx].trim().isEmpty()) {
			return new float[0];
		}
		String[] parts = cols[idx].trim().split(sep);
		float[] vs = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			vs[i] = Float.parseFloat(parts[i].trim());
		}
		return vs;
	}

	/**
	 * The column read as an item id; an unknown or missing id gives TypeItem.None.
	 */
	public static TypeItem getTypeItem(String[] cols, int idx) {
		return TypeItem.ofId(getInt(cols, idx, 0));
	}
}
