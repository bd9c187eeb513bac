/*
 * Builds map effect layers as RelativeTextureLoader instances, so their textures resolve beside
 * the named file. Setup comes from parameter.b through the manager when set, otherwise from
 * parameter.d, otherwise from the file's own o() value.
 */
package mapview;

import f1.d_2;

import g1.e;
import g1.i_2;

import r2.h_2;
import r2.p_2;

public class MapLayerFactory extends i_2 {
    public MapLayerFactory(e mapReader) {
        super(mapReader);
    }

    @Override
    public h_2 c(final d_2 manager, String name, z1.a_2 mapFile,
                              i_2.a_2 parameter) {
        h_2 layer = new RelativeTextureLoader(name);

        if (parameter != null && parameter.b != null) {
            layer.l(mapFile,
                    manager.J(parameter.b, p_2.class),
                    parameter.c);
        } else if (parameter != null && parameter.d != null) {
            layer.p(mapFile, parameter.d);
        } else {
            layer.p(mapFile, mapFile.o());
        }

        return layer;
    }
}
