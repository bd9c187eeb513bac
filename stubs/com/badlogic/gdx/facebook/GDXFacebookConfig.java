/*
 * Stand-in for GDXFacebookConfig of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central).
 * No sign-in succeeds here, so the config never holds an access token.
 */
package com.badlogic.gdx.facebook;

public class GDXFacebookConfig {
	private String accessToken = "";

	public String getAccessToken() {
		return accessToken;
	}
}
