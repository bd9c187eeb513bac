/*
 * Loads a Material by string id, and the default loader delegates each request to an AssetManager
 * lookup typed as Material.
 */
package cache;

import app.graphics.Material;
import assets.AssetManager;

public interface AssetLoader {
    Material load(String id);

    class DefaultAssetLoader implements AssetLoader {
        public final AssetManager jsonLoader;

        public DefaultAssetLoader(AssetManager jsonLoader) {
            this.jsonLoader = jsonLoader;
        }

        @Override
        public Material load(String id) {
            // Whatever the manager returns for this id and class is handed back unchanged.
            return jsonLoader.get(id, Material.class);
        }
    }
}
