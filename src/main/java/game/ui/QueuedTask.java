/*
 * Wraps one task for TaskQueue. run passes in a completion that calls TaskQueue.onTaskFinished,
 * and the task must call it before the next task can start.
 */
package game.ui;

import app.callback.Completion;
import app.callback.Consumer;

public class QueuedTask {
    Consumer<Completion> task;
    Completion finishCallback;

    public QueuedTask(Consumer<Completion> task) {
        this.task = task;
        finishCallback = TaskQueue::onTaskFinished;
    }


    public void run() {
        task.accept(finishCallback);
    }
}
