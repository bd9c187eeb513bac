/*
 * Stand-in for ColorUtil of the small org.cnoom libGDX helper library (org.cnoom.gdx.util), which
 * is not on Maven Central. Written from the game's calls: only the members it uses.
 */
package org.cnoom.gdx.util;

import com.badlogic.gdx.graphics.Color;

public class ColorUtil {

	/**
	 * A new opaque colour from 0-255 channel values.
	 */
	public static Color color(float r, float g, float b) {
		return new Color(r / 255f, g / 255f, b / 255f, 1f);
	}
}
