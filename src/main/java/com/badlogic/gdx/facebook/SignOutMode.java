/*
 * Boolean constants naming sign-out choices: true keeps session data, false deletes it.
 */
package com.badlogic.gdx.facebook;

public final class SignOutMode {
	public static final boolean KEEP_SESSION_DATA = true;
	public static final boolean DELETE_SESSION_DATA = false;
}
