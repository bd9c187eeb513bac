/*
 * Stand-in for GDXFacebookGraphRequest of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central):
 * a Graph API request for one node.
 */
package com.badlogic.gdx.facebook;

public class GDXFacebookGraphRequest implements Request {
	private String node;
	private boolean useCurrentAccessToken;

	public GDXFacebookGraphRequest setNode(String node) {
		this.node = node;
		return this;
	}

	public GDXFacebookGraphRequest useCurrentAccessToken() {
		this.useCurrentAccessToken = true;
		return this;
	}
}
