package com.badlogic.gdx;

/**
 * An integer x/y pair. Level files carry these as {"x":..,"y":..} objects, read by Gson.
 */
public class Point {
	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
