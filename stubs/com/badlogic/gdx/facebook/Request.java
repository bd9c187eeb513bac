/*
 * Stand-in for Request of the libGDX Facebook bridge (gdx-facebook 1.5.0 core, in the form this game uses; not on Maven Central): a
 * request sent through GDXFacebook.
 */
package com.badlogic.gdx.facebook;

public interface Request {
}
