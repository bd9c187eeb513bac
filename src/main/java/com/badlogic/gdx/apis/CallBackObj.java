/*
 * Callback that receives one value of type T and returns nothing.
 */
package com.badlogic.gdx.apis;

public interface CallBackObj<T> {
    void call(T obj);
}
