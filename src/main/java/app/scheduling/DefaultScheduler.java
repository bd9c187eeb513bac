/*
 * Schedules an event by handing the work to the injected Executor. On that thread it looks up the
 * request's backend, lets the backend decorate the event, and runs persistence and writing through
 * the ThreadRunner worker. Outcomes go to the ErrorCallback: null means the event was accepted,
 * and an exception means it was rejected or failed.
 */
package app.scheduling;

import writer.EventWriter;
import event.ErrorCallback;
import transport.EventStore;
import core.Event;
import core.Transport;
import core.TransportRequest;
import backend.BackendRegistry;
import backend.TransportBackend;
import worker.ThreadRunner;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

/**
 * 默认的{@link Scheduler}的实现.
 */
public class DefaultScheduler implements Scheduler {
    private static final Logger logger = Logger.getLogger(Transport.class.getName());

    private final Executor executor;
    private final BackendRegistry backendRegistry;
    private final EventWriter eventWriter;
    private final EventStore eventStore;
    private final ThreadRunner workScheduler;

    @Inject
    public DefaultScheduler(
            Executor executor,
            BackendRegistry backendRegistry,
            EventWriter eventWriter,
            EventStore eventStore,
            ThreadRunner workScheduler) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.eventWriter = eventWriter;
        this.eventStore = eventStore;
        this.workScheduler = workScheduler;
    }

    @Override
    public void schedule(TransportRequest request, Event event, ErrorCallback callback) {
        // Returns immediately; the callback runs on the executor's thread, not the caller's.
        executor.execute(() -> scheduleEvent(request, callback, event));
    }

    private void scheduleEvent(TransportRequest request, ErrorCallback callback, Event event) {
        try {
            TransportBackend backend = backendRegistry.get(request.getBackendName());
            // An unknown backend name is reported as an IllegalArgumentException, and the event is
            // dropped without being persisted.
            if (backend == null) {
                String logMessage =
                        String.format("Transport backend '%s' is not registered", request.getBackendName());
                logger.warning(logMessage);
                callback.onError(new IllegalArgumentException(logMessage));
                return;
            }

            Event transportEvent = backend.decorate(event);

            // Persist the event and hand it to the writer on the worker.
            workScheduler.runOnWorker(
                    () -> {
                        eventStore.persist(request, transportEvent);
                        // Runs after persist within the same worker task, so the store already
                        // holds the event when write is called.
                        eventWriter.write(request, 1);
                        return null;
                    });

            // A null error tells the caller the event was accepted; an exception thrown by any
            // step above, including runOnWorker, goes to the catch instead.
            callback.onError(null);
        } catch (Exception ex) {
            logger.warning("Error scheduling event " + ex.getMessage());
            callback.onError(ex);
        }
    }
}
