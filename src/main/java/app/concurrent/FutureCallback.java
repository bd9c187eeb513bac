package app.concurrent;

/**
 * Receives either the successful result or the failure of an asynchronous computation.
 */
public interface FutureCallback<V> {
    void onSuccess(V result);
    void onFailure(Throwable t);
}
