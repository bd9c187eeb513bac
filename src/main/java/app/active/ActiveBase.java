/*
 * Gives handler implementations one default Storage, from PrefKeys.getNLocal.
 */
package app.active;

import settings.PrefKeys;
import storage.Storage;

public abstract class ActiveBase<T> implements ActiveHandler<T> {
    public static Storage defaultStore() {
        return PrefKeys.getNLocal();
    }
}
