/*
 * A one-argument callback; PurchaseSKULocal calls it with true once its SKUs are set.
 */
package com.evvebex.lib.base.apis;

public interface ApiBaseCallBackArg<T> {
    void call(T arg);
}
