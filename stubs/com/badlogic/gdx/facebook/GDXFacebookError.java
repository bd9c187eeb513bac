/*
 * Stand-in for GDXFacebookError of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central):
 * the error text of a failed request.
 */
package com.badlogic.gdx.facebook;

public class GDXFacebookError {
	private final String errorMessage;

	public GDXFacebookError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
