/*
 * Runs tasks one at a time in first-in, first-out order. enqueue starts a task only when none is
 * running, and onTaskFinished clears the flag and starts the next task.
 */
package game.ui;

import app.callback.Completion;
import app.callback.Consumer;

import java.util.ArrayList;

public class TaskQueue {
    static ArrayList<QueuedTask> tasks = new ArrayList<>();
    static boolean running = false;


    public static void enqueue(Consumer<Completion> task) {
        tasks.add(new QueuedTask(task));
        runNext();

    }


    public static void runNext() {
        if (tasks.size() == 0) return;
        if(running)return;
        running = true;
        QueuedTask task = tasks.remove(0);
        task.run();

    }


    public static void onTaskFinished() {
        running = false;
        runNext();
    }
}
