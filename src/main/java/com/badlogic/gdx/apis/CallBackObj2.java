/*
 * Callback that receives two values, of types T and T2, and returns nothing.
 */
package com.badlogic.gdx.apis;

public interface CallBackObj2<T,T2> {
    void call(T obj,T2 obj2);
}
