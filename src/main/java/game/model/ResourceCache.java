/*
 * Caches one Storage per key in a shared static map, asking Audio.backend.getStorage only on the
 * first request for a key.
 */
package game.model;

import platform.Audio;
import platform.Storage;

import java.util.Map;

public class ResourceCache implements Storage {
   /**
    * Not initialized here; it must be assigned a map before getOrCreate runs.
    */
   public static Map<String, Storage> cache;

   public static Storage getOrCreate(String key) {
      Storage kv = cache.get(key);
      if (kv == null) {
         kv = Audio.backend.getStorage(key);
         cache.put(key, kv);
      }

      return kv;
   }
}
