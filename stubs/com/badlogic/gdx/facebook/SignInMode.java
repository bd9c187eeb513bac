/*
 * Stand-in for SignInMode of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central):
 * whether sign-in asks for read or publish permissions.
 */
package com.badlogic.gdx.facebook;

public enum SignInMode {
	READ, PUBLISH
}
