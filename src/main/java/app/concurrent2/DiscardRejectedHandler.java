/*
 * Rejection handler that drops any task an executor rejects, without running it, logging or
 * throwing.
 */
package app.concurrent2;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class DiscardRejectedHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // Do nothing
    }
}
