/*
 * Stand-in for GDXFacebookAccessToken of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central):
 * a token and its expiry time.
 */
package com.badlogic.gdx.facebook;

public class GDXFacebookAccessToken {
	private final String token;
	private final long expirationTime;

	public GDXFacebookAccessToken(String token, long expirationTime) {
		this.token = token;
		this.expirationTime = expirationTime;
	}
}
