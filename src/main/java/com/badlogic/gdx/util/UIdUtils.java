/*
 * Makes a random UUID as 32 hex digits with the dashes removed.
 */
package com.badlogic.gdx.util;

import java.util.UUID;

public class UIdUtils {

	public static String getIdByUUId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

}
