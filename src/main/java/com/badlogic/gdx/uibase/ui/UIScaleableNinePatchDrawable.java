/*
 * When the target is larger than the patch on both axes, or has a zero side, the patch is
 * stretched as usual. Otherwise it is drawn at a size no smaller than its total size, with the
 * target's aspect ratio, then scaled down by height/maxh, so the fixed corners never overlap.
 */
package com.badlogic.gdx.uibase.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/** A NinePatchDrawable that scales the whole patch down when the target area is smaller than the patch. */
public class UIScaleableNinePatchDrawable extends NinePatchDrawable  {
    public UIScaleableNinePatchDrawable (NinePatch patch) {
        super(patch);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        float patchw = getPatch().getTotalWidth();
        float patchh = getPatch().getTotalHeight();
        if ((width > patchw && height > patchh) || width == 0 || height == 0)  {
            super.draw(batch, x, y, width, height);
        } else {
            float maxw = Math.max(patchw, width);
            float maxh = Math.max(patchh, height);
            float wh = width/height;
            if (wh < 1) {
                // Example with a 60x60 patch: a 30x20 target gives wh 1.5, a 90x60 patch and scale
                // 20/60. A 20x30 target gives maxh 60/0.667 = 90, a 60x90 patch and scale 30/90.
                // Both land exactly on the target size.
                maxh = maxw / wh;
            } else {
                maxw = maxh * wh;
            }
            // An origin of 0,0 anchors the scaling at x,y, so the shrunk patch fills the target
            // from its bottom-left corner.
            super.draw(batch, x, y, 0, 0, maxw, maxh, height / maxh, height / maxh, 0);
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX,
                     float scaleY, float rotation) {
        float patchw = getPatch().getTotalWidth();
        float patchh = getPatch().getTotalHeight();
        if ((width > patchw && height > patchh) || width == 0 || height == 0)  {
            super.draw(batch, x, y, originX, originY,width, height, scaleX, scaleY, rotation);
        } else {
            float maxw = Math.max(patchw, width);
            float maxh = Math.max(patchh, height);
            float wh = width/height;
            if (wh < 1) {
                maxh = maxw / wh;
            } else {
                maxw = maxh * wh;
            }
            float percent = height / maxh;
            // The origin is moved to the same relative spot in the enlarged patch (a centred
            // origin stays centred), and the caller's scale is multiplied by the reduction.
            super.draw(batch, x, y, maxw * (originX/width), maxh * (originY/height), maxw, maxh, scaleX*percent, scaleY*percent, rotation);
        }
    }
}
