/*
 * Receives one request outcome: cancellation, server error, transport failure, or success with a
 * typed result.
 */
package com.badlogic.gdx.net.cooyonet;

public interface IMbCallback<T extends Result> {
    public void onCancel();

    public void onError(MbError error);

    public void onFail(Throwable e);

    public void onSuccess(T result);
}
