/*
 * A horizontal HpBar whose texture is cut into a fixed left part, a stretchable centre and an
 * optional fixed right part. It draws the fill (percent times width) piece by piece, so the left
 * and right caps keep their shape.
 */
package com.badlogic.gdx.uibase.ui;

import com.badlogic.gdx.actor.HpBar;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class UIProcessBar extends HpBar {
    protected TextureRegion regionLeft;
    protected TextureRegion regionRight;
    protected TextureRegion regionCenter;

    protected int barLeft;
    protected int barRight;
    protected  int barCenter;

    public UIProcessBar(TextureRegion t) {
        // Passing the full width as `left` makes the second constructor keep the whole texture as
        // regionLeft and leave barCenter at 0, so draw always falls back to HpBar's own drawing.
        this(t, t.getRegionWidth(), 0);
    }

    /***
     * left（参考）|center|right  ;center可拉伸的中间部分宽度
     * @param t
     * @param left 左侧固定宽度
     */
    public UIProcessBar(TextureRegion t, int left, int right) {
        super(t, HpBar.BarType.Horizon);
        // A left cap that covers the whole texture leaves no centre, so draw defers to the parent.
        if (left >= t.getRegionWidth()) {
            barLeft = t.getRegionWidth();
            regionLeft = t;
            return;
        }
        barLeft = left;
        regionLeft = new TextureRegion(t, 0, 0, left, t.getRegionHeight());
        // Without a separate right part, the centre runs to the texture's right edge and barRight
        // stays 0. For example, width 100 and left 20 give a centre of 80. Left 20 with right 10
        // instead gives a centre of 70 and a right part over columns 90 to 99.
        if (right == 0 || barLeft+right==t.getRegionWidth()) {
            barCenter = t.getRegionWidth() - barLeft;
            regionCenter = new TextureRegion(t, barLeft, 0, barCenter, t.getRegionHeight());
        } else {
            barRight = right;
            barCenter = t.getRegionWidth()-barLeft-barRight;
            regionRight = new TextureRegion(t, t.getRegionWidth()-right, 0, right, t.getRegionHeight());
            regionCenter = new TextureRegion(t, barLeft, 0, barCenter, t.getRegionHeight());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // An empty fill, or a texture with no centre, uses HpBar's own drawing.
        if (percent == 0 || barCenter == 0) {
            super.draw(batch, parentAlpha);
            return;
        }
        float barWidth = getWidth() * percent;
        Color color = this.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // While the fill is inside the left cap, barWidth is used both as the drawn width and as
        // the number of source columns taken from the cap.
        if (barWidth <= barLeft) {
            drawPart(batch, regionLeft, 0, barWidth, (int)barWidth);
        } else if (barWidth <= getWidth() - barRight) {
            barWidth = barWidth - barLeft;
            // Fill past the cap, as a fraction of the centre's source width, capped at 1. Example:
            // barLeft 20, barCenter 80, barWidth 60 gives 40/80 = 0.5, so 40 source columns are
            // stretched over 40 units.
            float percent = barWidth/barCenter;
            if (percent > 1) {
                percent = 1;
            }
            batch.draw(regionLeft, this. getX(), this.getY(),
                    this.getOriginX(), this.getOriginY(), barLeft, this.getHeight(), this.getScaleX(), this.getScaleY(),
                    this. getRotation());

            drawPart(batch, regionCenter, barLeft, barWidth, (int)(barCenter * percent));
        } else {
            // Once the fill reaches the right cap, the left part and the whole centre (stretched
            // to width minus both caps) are drawn, and the right part is cut to the remaining
            // fill.
            barWidth = barWidth - (getWidth() - barRight);
            float draw = (getWidth() - barRight) - barLeft;
            batch.draw(regionLeft, this. getX(), this.getY(),
                    this.getOriginX(), this.getOriginY(), barLeft, this.getHeight(), this.getScaleX(), this.getScaleY(),
                    this. getRotation());
            batch.draw(regionCenter, this. getX()+barLeft, this.getY(),
                    this.getOriginX()-barLeft, this.getOriginY(), draw, this.getHeight(), this.getScaleX(), this.getScaleY(),
                    this. getRotation());
            drawPart(batch, regionRight, barLeft+draw, barWidth, (int)barWidth);
        }
    }

    /**
     * Draws srcWidth texels from the region's left edge, stretched to `width`. Moving the origin
     * left by posx keeps every piece pivoting on the actor's origin.
     */
    protected void drawPart(Batch batch, TextureRegion region, float posx, float width, int srcWidth) {
        batch.draw(region.getTexture(), this.getX()+posx, this.getY(),
                this.getOriginX()-posx, this.getOriginY(), width, this.getHeight(), this.getScaleX(), this.getScaleY(),
                this.getRotation(), region.getRegionX(), region.getRegionY(), srcWidth, region.getRegionHeight(), false, false);
    }

}
