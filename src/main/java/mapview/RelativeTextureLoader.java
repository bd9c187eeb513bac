/*
 * Loads an effect layer's textures from the directory of its own file name, except particle.png,
 * which always comes from particle/particle.png.
 */
package mapview;

import app.core.ResourceManager;

import app.graphics.n_2;

import r2.h_2;

public class RelativeTextureLoader extends h_2 {

    String baseDir;

    /**
     * Example: "maps\fx\fire.p" becomes "maps/fx/fire.p", which gives baseDir "maps/fx".
     */
    public RelativeTextureLoader(String mapFile) {
        mapFile = mapFile.replaceAll("\\\\", "/");
        int lastSlash = mapFile.lastIndexOf('/');
        if (lastSlash >= 0) {
            baseDir = mapFile.substring(0, lastSlash);
        } else {
            baseDir = "";
        }

    }

    @Override
    protected n_2 V(z1.a_2 assetFile) {
        if ("particle.png".equals(assetFile.m())) {
            return ResourceManager.loadTexture("particle/particle.png").f();
        }
        return ResourceManager.loadTexture(baseDir + "/" + assetFile.m()).f();
    }
}
