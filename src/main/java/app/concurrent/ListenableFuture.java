package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Future that can run listener tasks on a chosen executor, which Futures.addCallback relies on.
 */
public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}
