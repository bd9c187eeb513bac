/*
 * Pairs a stored event's numeric id with its TransportContext and Event; create builds a
 * PersistedEventValue, which rejects a null context or event.
 */
package transport;

import com.google.auto.value.AutoValue;

import runtime.Event;
import runtime.TransportContext;

@AutoValue
public abstract class PersistedEvent {
    public static PersistedEvent create(long eventId, TransportContext transportContext, Event event) {
        return new PersistedEventValue(eventId, transportContext, event);
    }

    public abstract Event getEvent();

    public abstract long getId();

    public abstract TransportContext getTransportContext();
}
