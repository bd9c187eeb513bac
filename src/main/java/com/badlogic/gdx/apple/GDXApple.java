/*
 * Sign-in contract: restore a stored session, sign in with a callback, sign out, query state.
 */
package com.badlogic.gdx.apple;

public interface GDXApple {
    void offSignIn();
    void signIn( GDXAppleCallback callback);
    void signOut();
    boolean isSignedIn();
}
