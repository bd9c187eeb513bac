/*
 * Stand-in for GDXFacebookGameRequest of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central):
 * a game request to other players.
 */
package com.badlogic.gdx.facebook;

public class GDXFacebookGameRequest {
}
