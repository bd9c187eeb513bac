/*
 * Declares storage for events waiting to be sent, grouped by TransportContext, with per-context
 * next-call times, batch loading, failure recording and deletion. The annotation marks it for
 * worker-thread use, and it is Closeable, so callers close it when done.
 */
package transport;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.Closeable;

import runtime.Event;
import runtime.TransportContext;

@WorkerThread
public interface EventStore extends Closeable {
    int getEventCount();

    void recordFailures(Iterable<PersistedEvent> events);

    Iterable<TransportContext> getAllTransportContexts();

    /**
     * May return null instead of a stored record, so callers must check the result.
     */
    @Nullable
    PersistedEvent persist(TransportContext transportContext, Event event);

    void deleteEvents(Iterable<PersistedEvent> events);

    void setNextCallTime(TransportContext transportContext, long timestamp);

    long getNextCallTime(TransportContext transportContext);

    boolean hasPendingEvents(TransportContext transportContext);

    Iterable<PersistedEvent> loadBatch(TransportContext transportContext);
}
