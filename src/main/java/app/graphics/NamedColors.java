/*
 * Maps upper-case color names to the Color2 constants. The static initializer fills the map when
 * the class loads, so get works without any setup call. Names not registered below get LookupMap's
 * answer for a missing key.
 */
package app.graphics;

import app.ads2.LookupMap;

/**
 * Registry of colors by name.
 */
public final class NamedColors {

	private static final LookupMap<String, Color2> NAMED = new LookupMap<String, Color2>();
	
	static {
		// Runs once when the class loads, before any get call.
		registerNamedColors();
	}
	
	/**
	 * Keys are exact upper-case constant names such as "RED"; "red" is a different key.
	 */
	public static Color2 get(String name) {
		return NAMED.get(name);
	}
	
	public static void registerNamedColors() {
		// Clearing first means a repeated call leaves exactly the entries put below.
		NAMED.clear();

		NAMED.put("CLEAR", Color2.CLEAR);
		NAMED.put("BLACK", Color2.BLACK);
		NAMED.put("WHITE", Color2.WHITE);
		NAMED.put("LIGHT_GRAY", Color2.LIGHT_GRAY);
		NAMED.put("GRAY", Color2.GRAY);
		NAMED.put("DARK_GRAY", Color2.DARK_GRAY);
		NAMED.put("BLUE", Color2.BLUE);
		NAMED.put("NAVY", Color2.NAVY);
		NAMED.put("ROYAL", Color2.ROYAL);
		NAMED.put("SLATE", Color2.SLATE);
		NAMED.put("SKY", Color2.SKY);
		NAMED.put("CYAN", Color2.CYAN);
		NAMED.put("TEAL", Color2.TEAL);
		NAMED.put("GREEN", Color2.GREEN);
		NAMED.put("CHARTREUSE", Color2.CHARTREUSE);
		NAMED.put("LIME", Color2.LIME);
		NAMED.put("FOREST", Color2.FOREST);
		NAMED.put("OLIVE", Color2.OLIVE);
		NAMED.put("YELLOW", Color2.YELLOW);
		NAMED.put("GOLD", Color2.GOLD);
		NAMED.put("GOLDENROD", Color2.GOLDENROD);
		NAMED.put("ORANGE", Color2.ORANGE);
		NAMED.put("BROWN", Color2.BROWN);
		NAMED.put("TAN", Color2.TAN);
		NAMED.put("FIREBRICK", Color2.FIREBRICK);
		NAMED.put("RED", Color2.RED);
		NAMED.put("SCARLET", Color2.SCARLET);
		NAMED.put("CORAL", Color2.CORAL);
		NAMED.put("SALMON", Color2.SALMON);
		NAMED.put("PINK", Color2.PINK);
		NAMED.put("MAGENTA", Color2.MAGENTA);
		NAMED.put("PURPLE", Color2.PURPLE);
		NAMED.put("VIOLET", Color2.VIOLET);
		NAMED.put("MAROON", Color2.MAROON);
	}
	
}
