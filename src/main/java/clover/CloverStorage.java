package clover;

import settings.PrefKeys;
import storage.Storage;

/**
 * Gives the clover classes one shared storage handle, taken from PrefKeys.getActive().
 */
public class CloverStorage {
    public static final Storage storage = PrefKeys.getActive();
}
