/*
 * Panel that lazily creates one CoinWidget and one LifeRefillDialog and lines its children up in a
 * row. V1 merges the current children into the actors list without duplicates, then layoutActors
 * places them. During layout, entries whose x0() is no longer this panel are dropped.
 */
package app.ui2;

import q4.e;
import app.ads2.BallList;
import app.ads2.Temp;

public class HudPanel extends e {
    protected CoinWidget lifeLayer;
    protected LifeRefillDialog refillDialog;
    protected BallList<q4.b_2> actors = new BallList<>();

    public HudPanel() {
        n2(false);
        G1(Temp.unitSize() + 10);
    }

    @Override
    protected void V1() {
        for (q4.b_2 actor : e2()) {
            // Identity comparison keeps each child in the list only once across repeated V1 calls.
            if (!actors.contains(actor, true))
                actors.add(actor);
        }
        layoutActors();
    }

    public CoinWidget getLifeLayer() {
        // Created and added on first request only, so later calls return the same instance.
        if (lifeLayer == null) {
            P1(lifeLayer = new CoinWidget(this));
        }
        return lifeLayer;
    }

    public LifeRefillDialog getRefillDialog() {
        if (refillDialog == null) {
            P1(refillDialog = new LifeRefillDialog(this));
        }
        return refillDialog;
    }

    // Lays visible entries out left to right and forgets entries that left this panel.
    public void layoutActors() {
        float x = 0;
        for (int i = 0; i < actors.size; i++) {
            q4.b_2 k = actors.get(i);
            if (k.x0() != this) {
                actors.removeValue(k, true);
                // Decrementing i compensates for removeValue shifting later entries down, so no
                // entry is skipped.
                i--;
                continue;
            }
            if (k.S0()) {
                k.u1(x, 0, 8);
                // The next entry starts 10 past this entry's y0(); entries for which S0() is false
                // take no slot.
                x = k.y0() + 10;
            }
        }
    }

    public void positionBelow(e layer) {
        u1(Temp.marginLeft + 10, layer.t0() - 40, 8);
    }

    public void updateSize() {
        float x = 0, k;
        for (q4.b_2 actor : actors) {
            if (actor.y0() > x) x = actor.y0();
        }
        F1(x);
        k = 0;
        for (q4.b_2 actor : actors) {
            if (actor.t0() > k) k = actor.t0();
        }
    }
}
