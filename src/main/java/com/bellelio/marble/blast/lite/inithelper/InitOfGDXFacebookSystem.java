/*
 * Installs a FacebookLoader whose load method returns an inactive GDXFacebook. It reports that it
 * is neither loaded nor signed in, and its sign-in, graph and game-request calls return without
 * calling their callbacks. The access token and the config it returns are fixed values.
 */
package com.bellelio.marble.blast.lite.inithelper;

import com.badlogic.gdx.facebook.FacebookLoader;
import com.badlogic.gdx.facebook.GDXFacebook;
import com.badlogic.gdx.facebook.GDXFacebookAccessToken;
import com.badlogic.gdx.facebook.GDXFacebookCallback;
import com.badlogic.gdx.facebook.GDXFacebookConfig;
import com.badlogic.gdx.facebook.GDXFacebookGameRequest;
import com.badlogic.gdx.facebook.GDXFacebookSystem;
import com.badlogic.gdx.facebook.GameRequestResult;
import com.badlogic.gdx.facebook.JsonResult;
import com.badlogic.gdx.facebook.Request;
import com.badlogic.gdx.facebook.SignInMode;
import com.badlogic.gdx.facebook.SignInResult;
import com.badlogic.gdx.utils.Array;
import com.bellelio.marble.blast.lite.GameActivity;

public class InitOfGDXFacebookSystem implements InitHelper.IInitClass {

    @Override
    public void init(GameActivity gameActivity) {

        // load ignores the config it receives; getConfig instead returns a separate default
        // GDXFacebookConfig that is created with each returned GDXFacebook.
        GDXFacebookSystem.install(new FacebookLoader() {
            @Override
            public GDXFacebook load(GDXFacebookConfig config) {
                return new GDXFacebook() {
                    @Override
                    public boolean isLoaded() {
                        return false;
                    }

                    // The callback is never called, so a caller waiting for a SignInResult gets
                    // neither success nor error.
                    @Override
                    public void signIn(SignInMode mode, Array<String> permissions, GDXFacebookCallback<SignInResult> callback) {

                    }

                    @Override
                    public void signOut() {

                    }

                    @Override
                    public void offSignIn() {

                    }

                    @Override
                    public boolean isSignedIn() {
                        return false;
                    }

                    @Override
                    public GDXFacebookAccessToken getAccessToken() {
                        // Builds a new token from the literal "aaa" and 1 on every call, even
                        // though isSignedIn reports false.
                        return new GDXFacebookAccessToken("aaa",1);
                    }

                    // This instance field is set when the anonymous GDXFacebook is created, so
                    // repeated getConfig calls return the same object.
                    GDXFacebookConfig facebookConfig = new GDXFacebookConfig();

                    @Override
                    public GDXFacebookConfig getConfig() {
                        return this.facebookConfig;
                    }

                    // graph, showGameRequest and gameRequest likewise drop their callbacks without
                    // calling them.
                    @Override
                    public void graph(Request request, GDXFacebookCallback<JsonResult> callback) {

                    }

                    @Override
                    public void showGameRequest(GDXFacebookGameRequest request, GDXFacebookCallback<GameRequestResult> callback) {

                    }

                    @Override
                    public void gameRequest(GDXFacebookGameRequest request, GDXFacebookCallback<GameRequestResult> callback) {

                    }
                };
            }

        }, new GDXFacebookConfig());

    }
}
