/*
 * Advances and draws a map effect layer. Each update either marks the actor finished once and
 * notifies its listener, or it positions the layer at offsets written into a shared scratch vector
 * and steps the layer forward. Drawing builds a scaled transform from those offsets, then gives
 * the batch back its earlier transform and color.
 */
package mapview;

import com.badlogic.gdx.math.Matrix4;

import java.util.Iterator;

import app.ads2.Temp;
import app.callback.Consumer;

import effects.EffectActor;

import math.m_2;

import r2.h_2;
import r2.i_2;

public class MapActor extends EffectActor {

    /**
     * These are the last offsets passed to the layer, and n0 reuses them when it builds the draw
     * transform.
     */
    private float offsetX;
    private float offsetY;

    // Cached for rendering.
    Matrix4 transform = new Matrix4();
    Matrix4 savedTransform = new Matrix4();
    q2.b_2 tintColor = new q2.b_2();

    public MapActor(h_2 layer) {
        super(layer);
    }


    public void updateActor(float delta) {
        Temp.update(this, delta);
        h_2 layer = getEffect();
        // setFinished runs before the listener, so the !isFinished() guard fires the listener only
        // once even if e() stays true.
        if (!isFinished() && layer.e()) {
            setFinished(true);

            Consumer<EffectActor> listener = finishListener;
            if (listener != null) {
                listener.accept(this);
            }
        }
        if ((!isFinished()) && (C0() != null)) {
            // Temp.vector is shared scratch storage, so it is zeroed before being filled.
            m_2 offsets = Temp.vector;
            offsets.m(0.0F, 0.0F);
            U0(C0().v0(), offsets);

            layer.h0(offsetX = offsets.a, offsetY = offsets.b);
            layer.j0(delta);
        }
    }

    public void initListener() {
        reset();
        // Replaces any earlier listener; when the effect finishes, it runs c1().
        finishListener = new Consumer<EffectActor>() {

            @Override
            public void accept(EffectActor actor) {
                c1();
            }
        };
    }


    public void setChildrenVisible(boolean visible) {
        Iterator iterator = getEffect().c().iterator();
        while (iterator.hasNext()) {
            ((i_2) iterator.next()).C(visible);
        }
    }


    // Advances the effect in ten equal sub-steps.
    @Override
    public void d0(float delta) {
        // Example: a delta of 0.05 becomes ten updates of 0.005 each, which is the same total time
        // in smaller steps.
        for (int step = 0; step < 10; step++) {
            updateActor(0.1f * delta);
        }
    }

    @Override
    public void n0(r2.b_2 batch, float parentAlpha) {
        // The batch's transform and color are copied first and handed back after super.n0, so the
        // scaling and the parentAlpha multiply affect this actor only.
        savedTransform.p(batch.F());

        transform.p(savedTransform);
        final float k = A0() * transform.c();
        final float originalY = B0() * transform.e();

        transform.A((1 - k) * offsetX, (1 - originalY) * offsetY, 0,
                k, originalY, 1);
        batch.U(transform);

        tintColor.m(batch.o());
        batch.g(o());
        batch.o().d *= parentAlpha;

        super.n0(batch, parentAlpha);

        batch.g(tintColor);
        batch.U(savedTransform);
    }
}
