package com.badlogic.gdx.util;

import com.badlogic.gdx.CooYoGame;

public class LogU {
	
	/**
	 * Prints only when CooYoGame.is_debug is set; otherwise the message is dropped.
	 */
	public static void log(String msg) {
		if (CooYoGame.is_debug) {
			System.out.println(msg);
		}
	}
}
