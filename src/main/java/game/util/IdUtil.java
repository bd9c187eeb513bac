/*
 * Returns a random UUID as 32 hex characters, with the dashes removed.
 */
package game.util;

import java.util.UUID;

public class IdUtil {
	
	public static String generateUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

}
