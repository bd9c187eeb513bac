/*
 * Prints a message to standard output only when Config.debug is set.
 */
package game.util;

import core.Config;

public class ConsoleLog {
	
	public static void log(String msg) {
		if (Config.debug) {
			System.out.println(msg);
		}
	}
}
