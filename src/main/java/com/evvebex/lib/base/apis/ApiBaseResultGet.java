/*
 * A callback that takes no arguments and returns a value of type T.
 */
package com.evvebex.lib.base.apis;

public interface ApiBaseResultGet<T> {
    T call();
}
