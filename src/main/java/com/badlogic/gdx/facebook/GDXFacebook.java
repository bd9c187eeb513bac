/*
 * The Facebook operations the game uses: sign-in state, sign-in and sign-out, access token, Graph
 * requests, game requests and config. Results arrive through typed callbacks, as in FBUtils's
 * graph call.
 */
package com.badlogic.gdx.facebook;

import com.badlogic.gdx.utils.Array;

public interface GDXFacebook {
    boolean isSignedIn();

    void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback);

    void signOut();

    void offSignIn();

    GDXFacebookAccessToken getAccessToken();

    void graph(Request request, GDXFacebookCallback<JsonResult> callback);

    void gameRequest(GDXFacebookGameRequest gdxFacebookGameRequest, GDXFacebookCallback<GameRequestResult> callback);

    boolean isLoaded();

    GDXFacebookConfig getConfig();

    /**
     * Deprecated; gameRequest takes the same arguments.
     */
    @Deprecated
    void showGameRequest(GDXFacebookGameRequest gdxFacebookGameRequest, GDXFacebookCallback<GameRequestResult> callback);
}
