/*
 * Stand-in for Result of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central). It is the
 * game's own com.badlogic.gdx.net.cooyonet.Result, member for member, so it extends that class.
 */
package com.badlogic.gdx.facebook;

public class Result extends com.badlogic.gdx.net.cooyonet.Result {

	public Result(String msg) {
		super(msg);
	}

	public Result(byte[] result) {
		super(result);
	}
}
