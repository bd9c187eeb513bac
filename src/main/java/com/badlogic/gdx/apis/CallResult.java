/*
 * Callback that takes no argument and produces a value of type T.
 */
package com.badlogic.gdx.apis;

public interface CallResult<T> {
    T call();
}
