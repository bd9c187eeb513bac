/*
 * Both overrides build an enlarged box at least as big as getWorldSize() with the requested aspect
 * ratio. They pass that box to the parent's drawRegion with a scale that shrinks it back to the
 * requested height.
 */
package viewport;

import graphics.DrawBatch;
import graphics.Region;

import ui.RegionDrawable;

/** Draws enlarged to at least the size reported by getWorldSize(), keeping the requested aspect ratio, unless both requested
 * sides are already larger or one of them is zero. */
public class FitRegionDrawable extends RegionDrawable {

    public FitRegionDrawable (Region region) {
        super(region);
    }

    @Override
    public void drawRegion (DrawBatch batch, float x, float y, float regionX, float regionY, float regionWidth, float regionHeight,
        float scaleX, float scaleY, float rotation) {

        float w = getWorldSize().getWidth();
        float h = getWorldSize().getHeight();

        if ( (regionWidth > w && regionHeight > h) || regionWidth == 0 || regionHeight == 0) {
            super.drawRegion(batch, x, y, regionX, regionY, regionWidth, regionHeight, scaleX, scaleY, rotation);
        } else {
            float wF = Math.max(w, regionWidth);
            float hF = Math.max(h, regionHeight);
            // A tall box (ratio below 1) derives its height from the width, otherwise the width
            // comes from the height. For world 100x100 and a 50x25 request: wF = hF = 100, ratio
            // 2, so wF becomes 200 and the scale 25/100 = 0.25 draws it at 50x25.
            float aspectRatio = regionWidth / regionHeight;
            if (aspectRatio < 1) {
                hF = wF / aspectRatio;
            } else {
                wF = hF * aspectRatio;
            }
            float currScale = regionHeight / hF;
            // Region offsets are rescaled by the same factor as the size, so they keep their
            // fraction of the region.
            super.drawRegion(batch, x, y, wF * (regionX / regionWidth), hF * (regionY / regionHeight), wF, hF, scaleX * currScale, scaleY
                * currScale, rotation);
        }
    }

    @Override
    public void draw (DrawBatch batch, float x, float y, float width, float height) {

        float w = getWorldSize().getWidth();
        float h = getWorldSize().getHeight();

        if ( (width > w && height > h) || width == 0 || height == 0) {
            super.draw(batch, x, y, width, height);
            return;
        }
        float wF = Math.max(w, width);
        float hF = Math.max(h, height);
        float aspectRatio = width / height;
        if (aspectRatio < 1) {
            hF = wF / aspectRatio;
        } else {
            wF = hF * aspectRatio;
        }
        // One factor serves both axes because wF/hF equals width/height after the adjustment
        // above.
        float currScaleX = height / hF;
        float currScaleY = currScaleX;
        super.drawRegion(batch, x, y, 0, 0, wF, hF, currScaleX, currScaleY, 0);
    }

}
