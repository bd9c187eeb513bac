/*
 * Carries a sign-in outcome: the error message goes to the Result superclass, and the access token
 * is stored here with a getter and setter.
 */
package com.badlogic.gdx.facebook;

public class SignInResult extends Result {
	
	public SignInResult(GDXFacebookAccessToken accessToken, String errorMessage) {
		super(errorMessage);
		setAccessToken(accessToken);
	}
	
	private GDXFacebookAccessToken accessToken;

	public GDXFacebookAccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(GDXFacebookAccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
