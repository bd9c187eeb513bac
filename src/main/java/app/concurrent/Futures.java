package app.concurrent;

import app.base.Checks;
import app.base.ToStringHelper;
import app.internal.FailureSource;
import app.internal.FutureUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class Futures extends FuturesBase {
    /**
     * Registers a callback that is run on the given executor once the future completes.
     *
     * @param future The future attaching the callback to.
     * @param callback The callback to invoke when {@code future} is completed.
     * @param executor The executor to run {@code callback} when the future completes.
     */
    public static <V> void addCallback(
            ListenableFuture<V> future,
            FutureCallback<? super V> callback,
            Executor executor) {
        // Checked here so a null callback fails at registration, not later on the executor thread.
        Checks.notNull(callback);
        future.addListener(new CallbackListener<V>(future, callback), executor);
    }

    /**
     * Returns the result of the input {@code Future}, which must have already completed.
     *
     * @throws ExecutionException if {@code future} completed exceptionally
     */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        Checks.check(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }

    private static final class CallbackListener<V> implements Runnable {
        final Future<V> future;
        final FutureCallback<? super V> callback;

        CallbackListener(Future<V> future, FutureCallback<? super V> callback) {
            this.future = future;
            this.callback = callback;
        }

        @Override
        public void run() {
            Future<V> localFuture = future;
            // When the future exposes its failure directly, a non-null failure goes straight to
            // onFailure and get is skipped.
            if (localFuture instanceof FailureSource) {
                Throwable failure = FutureUtils.tryGetFailure((FailureSource) localFuture);
                if (failure != null) {
                    callback.onFailure(failure);
                    return;
                }
            }
            V value;
            try {
                // The listener runs once the future has completed, so getDone's isDone check holds
                // and get does not block.
                value = getDone(future);
            } catch (ExecutionException e) {
                // Unwraps ExecutionException so the callback sees the computation's own exception.
                callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                callback.onFailure(e);
                return;
            }
            // Called outside the try, so an exception thrown by onSuccess is not reported to
            // onFailure.
            callback.onSuccess(value);
        }

        @Override
        public String toString() {
            return ToStringHelper.of(this).add(callback).toString();
        }
    }
}
