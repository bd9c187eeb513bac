/*
 * Declares flushing, scheduling by delay with a drop reason and an event string, and access to
 * client metrics.
 */
package transport;

import data.metrics.ClientMetrics;
import data.metrics.LogEventDropped;

public interface Scheduler {
    void flush();

    void schedule(long millis, LogEventDropped.Reason priority, String event);

    ClientMetrics getStore();
}
