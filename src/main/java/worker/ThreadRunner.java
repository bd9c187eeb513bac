/*
 * Declares a way to run a Task on a worker and return its result.
 */
package worker;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface ThreadRunner {

    public interface Task<T> {
        T execute();
    }

    public <T> T runOnWorker(Task<T> job);
}
