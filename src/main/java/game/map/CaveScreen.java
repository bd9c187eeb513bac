/*
 * Shows an image of a span of map points that is rendered off the constructing call and installed
 * later. The constructor copies the points, derives a display span and a second range, each
 * widened by 15 and clamped, and then starts loadAsync. The load callback builds mapView under
 * lock, sizes and positions the actor, and calls dispose again if a dispose was requested in the
 * meantime. n0 draws only once mapView exists, and o0 marks the four range endpoints when s0() is
 * true.
 */
package game.map;

import i.j_2;

import math.m_2;

import app.graphics.l_2;
import app.graphics.n_2;

import r2.q_2;

import app.ads2.d2_2;
import app.ads2.f0_2;
import app.ads2.s_2;

import t5.c_2;

import app.map.BridgeRenderer;
import app.core.GameSession;

import game.util.DrawUtil;

public class CaveScreen extends q4.b_2 implements f0_2 {
    public CaveScreen(s_2<float[]> mapPoints, int fromIndex, int endIndex, int unusedStart, int unusedEnd) {
        // Each float[] is copied, so later changes to the caller's arrays don't reach this screen.
        points = new s_2<>(mapPoints.b);
        for (int i = 0; i < mapPoints.b; i++) {
            float[] src = mapPoints.get(i);
            float[] dst = new float[src.length];
            System.arraycopy(src, 0, dst, 0, dst.length);
            points.a(dst);
        }
        // 根据结束点预留显示范围，并保证上下界不越过可用范围
        this.fromIndex = Math.max(0, fromIndex - 15);
        // From 50 and end 10 with 100 points gives 35 and 25, which the swap turns into 25 to 35,
        // so fromIndex never exceeds toIndex.
        this.toIndex = Math.min(mapPoints.b - 1, endIndex + 15);
        if (this.fromIndex > this.toIndex) {
            int temp = this.fromIndex;
            this.fromIndex = this.toIndex;
            this.toIndex = temp;
        }
        // This range is clamped the same way but is not swapped, so rangeStart can exceed
        // rangeEnd.
        this.rangeStart = Math.max(0, unusedStart - 15);
        this.rangeEnd = Math.min(mapPoints.b - 1, unusedEnd + 15);
        loadAsync();
    }

    void loadAsync() {
        d2_2.a(new c_2<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    BridgeRenderer renderer = new BridgeRenderer();
                    // offset is handed to render, and its a and b are later passed to t1 when the
                    // view is installed.
                    final l_2 rendered = renderer.render(points, fromIndex, toIndex, offset);
                    j_2.a.m(new Runnable() {
                        @Override
                        public void run() {
                            n_2 tex = new n_2(rendered);
                            n_2.b_2 tf = n_2.b_2.Nearest;
                            tex.V(tf, tf);
                            rendered.dispose();
                            synchronized (lock) {
                                mapView = new q_2(tex);
                                mapView.a(false, true);
                                CaveScreen.this.A1(mapView.c() * 2, mapView.b() * 2);
                                CaveScreen.this.t1(offset.a, offset.b);
                            }
                            CaveScreen.this.o().d = 0;
                            CaveScreen.this.e0(new q4.a_2() {
                                @Override
                                public boolean a(float delta) {
                                    if (GameSession.getContext().e().U2().J0()) {
                                        CaveScreen.this.e0(r4.a_2.g(0.2f));
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            // If dispose ran before this callback, the view just built would stay
                            // alive; calling dispose again releases it.
                            if (CaveScreen.this.disposed)
                                CaveScreen.this.dispose();
                        }
                    });
                } catch (Exception e) {
                    // On failure the stack trace is printed and mapView stays null, so nothing is
                    // drawn.
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public boolean isWithinRange(int index, int i) {
        // An inclusive range shrunk by i at both ends: rangeStart 10, rangeEnd 60 and i 5 accept
        // 15 to 55.
        return index >= this.rangeStart + i && index <= this.rangeEnd - i;
    }

    @Override
    public void dispose() {
        synchronized (lock) {
            if (mapView != null) {
                mapView.f().dispose();
                mapView = null;
            }
        }
        if (!disposed)
            disposed = true;
    }

    @Override
    public void n0(r2.b_2 batch, float delta) {
        // The field is read once into a local, so a dispose on another thread can't null it
        // between the check and the draw.
        q_2 view = mapView;
        if (view != null)
            DrawUtil.drawActorRegion(batch, delta, view, this);
    }

    // 调试模式下标出显示范围与可用范围的端点
    @Override
    public void o0(d3.q_2 shapeRenderer) {
        if (!s0())
            return;
        super.o0(shapeRenderer);
        float[] p0 = points.get(fromIndex);
        shapeRenderer.g(q2.b_2.A);
        shapeRenderer.e(p0[0], p0[1], 3);
        p0 = points.get(toIndex);
        shapeRenderer.g(q2.b_2.E);
        shapeRenderer.e(p0[0], p0[1], 3);
        shapeRenderer.g(q2.b_2.e);
        p0 = points.get(rangeStart);
        shapeRenderer.e(p0[0], p0[1], 3);
        shapeRenderer.g(q2.b_2.f);

        p0 = points.get(rangeEnd);
        shapeRenderer.e(p0[0], p0[1], 3);
    }


    s_2<float[]> points;
    q_2 mapView;
    int fromIndex;
    int toIndex;
    int rangeStart;
    int rangeEnd;
    m_2 offset = new m_2();
    boolean disposed = false;
    Object lock = new Object();
}
