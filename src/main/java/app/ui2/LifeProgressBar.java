/*
 * Life gauge made of a background image, a vertical ProgressBar at child index 0 and a fill cap at
 * index 1. The cap is refreshed on every d0 call. The CollisionMask is built from the same texture
 * as the ProgressBar, so getSpan can size the cap for the current level.
 */
package app.ui2;

import app.ads2.Temp;
import app.core.ResourceManager;
import game.model.CollisionMask;
import progress.ProgressBar;
import q4.e;

public class LifeProgressBar extends e {

    s4.e background;
    s4.e fill;
    ProgressBar progress;
    CollisionMask clipper;
    /**
     * Holds the last value seen, so getSpan is only queried when the value changes.
     */
    float lastRatio;

    public LifeProgressBar() {
        background = Temp.createImage(this, "images/ui/main/life-kong.png");
        r2.q_2 r = ResourceManager.loadTexture("images/ui/main/life-jindu.png");
        R1(0, progress = new ProgressBar(r,
                ProgressBar.Orientation.Vertical));
        R1(1, fill = ResourceManager.getNodeFor("images/ui/main/life-jindu-ping.png"));
        clipper = new CollisionMask(r);
    }

    // Shows the fill cap at the current level, sized to the bar's span at that height.
    private void updateFill() {
        float x = progress.getValue();
        // Values below 0.1 or above 0.8 call E1(false) on the cap and skip sizing and placement.
        if (x < .1f || x > .8f) {
            fill.E1(false);
        } else {
            if (lastRatio != x) {
                lastRatio = x;
                // The mask is sampled at the row matching the value. For example, a progress t0 of
                // 200 at 0.5 samples row 100.
                fill.F1(clipper.getSpan((int) (progress.t0() * x)));
            }

            fill.E1(true);
            fill.u1(G0() / 2f, progress.J0() + progress.t0() * x, 1);
        }
    }

    @Override
    public void d0(float delta) {
        super.d0(delta);
        updateFill();
    }

    public void setProgress(float v, boolean animated) {
        progress.setValue(v, animated);
    }
}
