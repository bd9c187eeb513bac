/*
 * Puts a do-nothing Apple sign-in provider into GDXAppleSystem's static field. Sign-in reports
 * cancellation at once, the user is never signed in, and sign-out has no effect.
 */
package com.bellelio.marble.blast.lite.inithelper;

import com.badlogic.gdx.apple.GDXApple;
import com.badlogic.gdx.apple.GDXAppleCallback;
import com.badlogic.gdx.apple.GDXAppleSystem;
import com.bellelio.marble.blast.lite.GameActivity;

public class InitOfGDXAppleSystem implements InitHelper.IInitClass {
    @Override
    public void init(GameActivity gameActivity) {

        GDXAppleSystem.gdxApple = new GDXApple() {
            @Override
            public void signIn(GDXAppleCallback callback) {
                // onCancel is called synchronously, so a caller waiting on the callback gets an
                // answer instead of waiting forever.
                callback.onCancel();
            }

            @Override
            public void signOut() {

            }

            @Override
            public boolean isSignedIn() {
                return false;
            }

            @Override
            public void offSignIn() {

            }
        };



    }
}
