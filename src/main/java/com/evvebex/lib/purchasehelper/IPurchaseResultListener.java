/*
 * Gets a purchase's outcome: id and token on success, else code and message.
 */
package com.evvebex.lib.purchasehelper;

public interface IPurchaseResultListener {
    void onSuccess(String id, String token);

    void onFailed(int code, String msg);
}
