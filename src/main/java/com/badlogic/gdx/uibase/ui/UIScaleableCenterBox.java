/*
 * Draws a three-part image whose end caps keep their width-to-height ratio as the actor is
 * resized, while the centre takes whatever width is left. If the caps alone would overflow the
 * width, both shrink by the same factor and the centre is dropped.
 */
package com.badlogic.gdx.uibase.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.utils.CalcU;
import com.badlogic.gdx.utils.Align;

/* left|center|right,宽高拉伸时 保证 left和right保持等比
 *
 */
public class UIScaleableCenterBox extends Actor {
    TextureRegion regionL;
    TextureRegion regionR;
    TextureRegion regionC;
    float whL;
    float whR;
    public UIScaleableCenterBox(TextureRegion t, int leftWidth, int rightWidth) {
        regionL = new TextureRegion(t, 0, 0, leftWidth, t.getRegionHeight());
        regionR = new TextureRegion(t, t.getRegionWidth() - rightWidth, 0, rightWidth, t.getRegionHeight());
        regionC = new TextureRegion(t, leftWidth, 0, t.getRegionWidth() - leftWidth - rightWidth, t.getRegionHeight());
        // Ratios of cap width to source height. A 100x40 texture with caps 20 and 10 gives 0.5 and
        // 0.25, so at height 80 the caps are 40 and 20 wide.
        whL = (float) leftWidth / t.getRegionHeight();
        whR = (float) rightWidth / t.getRegionHeight();
        setSize(t.getRegionWidth(), t.getRegionHeight());
        setOrigin(Align.center);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float lw = CalcU.fix100(getHeight() * whL);
        float rw = CalcU.fix100(getHeight() * whR);
        float cw;
        // Example: at height 80 the caps need 60, so width 30 gives percent 0.5, caps 20 and 10,
        // and no centre. Width 300 instead leaves cw 240.
        if (lw + rw >= getWidth()) {
            cw = 0;
            float percent = getWidth()/(lw + rw);
            lw *= percent;
            rw *= percent;
        } else {
            cw = getWidth() - lw - rw;
        }
        Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(regionL, this. getX(), this.getY(),
                this.getOriginX(), this.getOriginY(), lw, this.getHeight(), this.getScaleX(), this.getScaleY(),
                this. getRotation());
        // The right cap is anchored to the actor's right edge. Its origin offset lw+cw equals
        // width minus rw in both branches, so it shares the actor's pivot.
        batch.draw(regionR, this. getRight()-rw, this.getY(),
                this.getOriginX()-lw-cw, this.getOriginY(), rw, this.getHeight(), this.getScaleX(), this.getScaleY(),
                this. getRotation());
        if (cw > 0) {
            batch.draw(regionC, this. getX()+lw, this.getY(),
                    this.getOriginX()-lw, this.getOriginY(), cw, this.getHeight(), this.getScaleX(), this.getScaleY(),
                    this. getRotation());
        }
    }
}
