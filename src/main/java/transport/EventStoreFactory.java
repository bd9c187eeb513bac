/*
 * Supplies the Session given by RuntimeModule.provideEventStoreFactory through a single factory
 * instance. InstanceHolder is loaded only on the first getInstance call, so that instance is
 * created at that point.
 */
package transport;

import app.di.Factory;
import app.di.Preconditions;

public final class EventStoreFactory implements Factory<Session> {
    public static EventStoreFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Session createInstance() {
        // checkNotNull throws with this message if the provider returns null; each get call
        // repeats this lookup rather than caching the result.
        return Preconditions.checkNotNull(RuntimeModule.provideEventStoreFactory(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Session get() {
        return createInstance();
    }

    private static final class InstanceHolder {
        private static final EventStoreFactory INSTANCE = new EventStoreFactory();
    }
}
