package app.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class Uninterruptibles {

    /**
     * Waits for {@code future.get()}, retrying when interrupted, and restores the thread's
     * interrupt flag afterwards if an interruption happened.
     *
     * @throws ExecutionException if the computation threw an exception
     */
    public static <V> V getUninterruptibly(Future<V> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            // Keeps waiting after each interrupt. The flag is restored only in finally, so an
            // interrupt cannot make get throw again on every pass.
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                // Restored after the wait, whether get returned or threw, so callers still see the
                // interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

}
