package task.core;

/**
 * Forwards {@link #run()} to the host's task.
 */
public final class ForwardRunnable implements Runnable {
    public final TaskHost host;

    /**
     * Reads host.task on every call, so a task swapped on the host is picked up.
     */
    public ForwardRunnable(TaskHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        this.host.task.execute();
    }
}
