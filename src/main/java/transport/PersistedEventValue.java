/*
 * Immutable value holder behind PersistedEvent.create that stores id, context and event, and
 * defines equality and hashing over all three.
 */
package transport;

import runtime.Event;
import runtime.TransportContext;

final class PersistedEventValue extends PersistedEvent {
    private final Event event;
    private final long eventId;
    private final TransportContext transportContext;

    PersistedEventValue(long eventId, TransportContext transportContext, Event event) {
        this.eventId = eventId;
        // The context is checked before the event, so when both are null the exception names
        // transportContext.
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        } else {
            this.transportContext = transportContext;
            if (event == null) {
                throw new NullPointerException("Null event");
            } else {
                this.event = event;
            }
        }
    }

    @Override
    public Event getEvent() {
        return this.event;
    }

    @Override
    public long getId() {
        return this.eventId;
    }

    @Override
    public TransportContext getTransportContext() {
        return this.transportContext;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = true;
        if (o == this) {
            return true;
        } else if (o instanceof PersistedEvent) {
            PersistedEvent persistedEvent = (PersistedEvent) o;
            if (!(this.eventId == persistedEvent.getId() && this.transportContext.equals(persistedEvent.getTransportContext()) && this.event.equals(persistedEvent.getEvent()))) {
                equals = false;
            }
            return equals;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        long j = this.eventId;
        // Folds the 64-bit id into an int by XOR of its two halves, then alternately multiplies by
        // 1000003 and XORs in the next field; for id 5 the fold gives 5, because the upper half is
        // zero.
        return ((((((int)(j ^ j >>> 32)) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
