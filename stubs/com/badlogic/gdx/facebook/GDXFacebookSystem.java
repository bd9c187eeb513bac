/*
 * Stand-in for GDXFacebookSystem of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central):
 * holds the GDXFacebook the platform's loader builds. The Android launcher installs one that
 * refuses sign-in.
 */
package com.badlogic.gdx.facebook;

public class GDXFacebookSystem {
	private static GDXFacebook facebook;

	public static void install(FacebookLoader loader, GDXFacebookConfig config) {
		facebook = loader.load(config);
	}

	public static GDXFacebook getFacebook() {
		return facebook;
	}
}
