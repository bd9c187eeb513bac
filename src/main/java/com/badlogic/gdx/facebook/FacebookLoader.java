/*
 * Creates a platform GDXFacebook from a configuration.
 */
package com.badlogic.gdx.facebook;

public interface FacebookLoader {
    GDXFacebook load(GDXFacebookConfig config);
}
