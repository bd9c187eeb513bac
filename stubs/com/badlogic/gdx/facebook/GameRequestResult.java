/*
 * Stand-in for GameRequestResult of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central):
 * the answer to a game request.
 */
package com.badlogic.gdx.facebook;

public class GameRequestResult extends Result {

	public GameRequestResult(String msg) {
		super(msg);
	}
}
