package app.scheduling;

import event.ErrorCallback;
import core.Event;
import core.TransportRequest;

/**
 * Schedules events for a transport backend.
 */
public interface Scheduler {
    /**
     * Schedules the event and reports the outcome to the callback.
     */
    void schedule(TransportRequest request, Event event, ErrorCallback callback);
}
