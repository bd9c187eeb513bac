/*
 * Outcome of a sign-in attempt: success with two values, failure, error message or cancellation.
 */
package com.badlogic.gdx.apple;

public interface GDXAppleCallback {
    void onSuccess(String authorizationCode,String indentityToken);
    void onFail(Throwable throwable);
    void onError(String errorMsg);
    void onCancel();
}
