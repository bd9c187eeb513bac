package app.concurrent2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>Contains static resources for jobs managed by concurrency utils.</p>
 */
public abstract class AppExecutors {
    /**
     * Used to run jobs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Background executor. <b>--Warning--</b>, these tasks may be delayed or discarded if the
     * task queue is full, see: {@link DiscardRejectedHandler}.
     */
    public static final ThreadPoolExecutor executor;
    static {
        ThreadFactory threadFactory = new NamedThreadFactory();
        RejectedExecutionHandler handler = new DiscardRejectedHandler();
        // Five tasks can wait in the queue. A second thread starts only when the queue is full.
        // With two threads busy and five tasks queued, new tasks are discarded.
        LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(5);
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 2, 30L, TimeUnit.SECONDS, taskQueue,
                threadFactory, handler);
        // Even the single core thread exits after 30 s idle, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }
}
