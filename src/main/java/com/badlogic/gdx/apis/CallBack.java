/*
 * Callback taking no argument and returning nothing, run through call.
 */
package com.badlogic.gdx.apis;

public interface CallBack {
    void call();
}
