/*
 * Holds static provider methods for injection: fixed values, the app package name read from the
 * Context, and Session.DEFAULT for EventStoreFactory.
 */
package transport;

import android.content.Context;

import javax.inject.Named;
import javax.inject.Singleton;

public abstract class RuntimeModule {
    @Named
    static String provideEventsPackage() {
        return "com.google.android.datatransport.events";
    }

    @Named
    @Singleton
    static String providePackageName(Context context) {
        return context.getPackageName();
    }

    @Named
    static int provideMaxRetries() {
        return SchemaManager.SCHEMA_VERSION;
    }

    static Session provideEventStoreFactory() {
        return Session.DEFAULT;
    }
}
