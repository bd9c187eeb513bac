/*
 * Starts rendering mapPoints with HeightMapRenderer through d2_2.a as soon as it is constructed.
 * The Runnable given to j_2.a.m then wraps the result in a linear-filtered n_2, installs mapView
 * under lock, and sets o().d to 0 before adding a_2.g(0.2f). The actor's size is fixed up front
 * from HeightMapRenderer's defaults, not from the rendered image.
 */
package game.map;

import i.j_2;

import app.graphics.l_2;
import app.graphics.n_2;

import r2.q_2;

import app.ads2.d2_2;
import app.ads2.f0_2;
import app.ads2.s_2;

import t5.c_2;

import app.map.HeightMapRenderer;

import r4.a_2;

import game.util.DrawUtil;

/**异步渲染曲线地图并显示*/
public class MapLoadScreen extends q4.b_2 implements f0_2 {

    q_2 mapView;

    public MapLoadScreen(s_2<float[]> mapPoints) {
        A1(HeightMapRenderer.defaultWidth, HeightMapRenderer.defaultHeight);
        d2_2.a(new c_2<Void>() {
            @Override
            public Void call() throws Exception {
                try{
                    HeightMapRenderer generator = new HeightMapRenderer();
                    final l_2 rendered = generator.render(mapPoints);
                    j_2.a.m(new Runnable() {
                        @Override
                        public void run() {
                            n_2 tex = new n_2(rendered);
                            n_2.b_2 tf = n_2.b_2.Linear;
                            tex.V(tf, tf);
                            rendered.dispose();
                            synchronized (lock) {
                                mapView = new q_2(tex);
                                mapView.a(false, true);
                            }
                            MapLoadScreen.this.o().d = 0;
                            MapLoadScreen.this.e0(a_2.g(0.2f));

                            // A dispose that arrived before loading finished leaves
                            // disposeRequested set, so the freshly built view is released here.
                            if (MapLoadScreen.this.disposeRequested)
                                MapLoadScreen.this.dispose();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    public boolean isLoaded() {
        // True only between installation and dispose; it also stays false if rendering threw.
        return mapView != null;
    }

    @Override
    public synchronized void dispose() {
        synchronized (lock) {
            if (mapView != null) {
                mapView.f().dispose();
                mapView = null;
            }
        }
        if (!disposeRequested)
            disposeRequested = true;
    }


    @Override
    public void n0(r2.b_2 batch, float delta) {
        // mapView is read once, so a concurrent dispose can't null it mid-draw.
        q_2 view = mapView;
        if (view != null)
            DrawUtil.drawActorRegion(batch, delta, view, this);
    }

    /**
     * Set by the first dispose and never reset.
     */
    boolean disposeRequested;
    Object lock = new Object();
}
