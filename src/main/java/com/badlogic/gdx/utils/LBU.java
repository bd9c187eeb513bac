package com.badlogic.gdx.utils;

import com.badlogic.gdx.actor.VLabel;
import com.badlogic.gdx.graphics.Color;

/**
 * A plain label of the given pixel size, in the "font46" font (drawn at 42).
 */
public class LBU {

	public static VLabel lb(String txt, int size, Color color) {
		return LBUtils.getNoFakeVLabel(txt, Align.center, size / 42f, color);
	}
}
