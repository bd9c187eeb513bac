/*
 * A callback that takes two arguments and returns nothing.
 */
package com.evvebex.lib.base.apis;

public interface ApiBaseCallBackArg2<T, T2> {
    void call(T arg, T2 arg2);
}
