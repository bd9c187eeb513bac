/*
 * Draws an image whose right cWidth columns stretch while the rest keeps its natural width. With a
 * 100px image and cWidth 10, the fixed part is 90px and the strip covers columns 90 to 99; an
 * actor 150 wide draws 90 fixed and 60 stretched.
 */
package com.badlogic.gdx.uibase.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.utils.CalcU;
import com.badlogic.gdx.util.DU;
import com.badlogic.gdx.utils.Align;

//右侧拉伸
public class UIRightPatchBox extends Actor {
    TextureRegion regionSrc;
    TextureRegion regionR;
    public UIRightPatchBox(String imageName, int cWidth) {
        regionSrc = new TextureRegion(TextureMgr.getInstance().getTexture(imageName));
        // Trims the strip off, so regionSrc covers only the part that keeps its size, and regionR
        // starts where that part now ends.
        regionSrc.setRegionWidth(regionSrc.getRegionWidth()-cWidth);
        regionR = new TextureRegion(regionSrc, regionSrc.getRegionWidth(), 0, cWidth, regionSrc.getRegionHeight());
        setSize(regionSrc.getRegionWidth()+cWidth, regionSrc.getRegionHeight());
        setOrigin(Align.center);
    }

    float lw;
    float rw;
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // When the actor is no wider than the fixed part, the fixed part is squeezed into the
        // whole width and the strip is not drawn.
        if (getWidth() > regionSrc.getRegionWidth()) {
            lw = regionSrc.getRegionWidth();
            rw = CalcU.fix100(getWidth()-lw);
        } else {
            lw = getWidth();
            rw = 0;
        }
        DU.drawTexture(batch, parentAlpha, regionSrc, getColor(),  getX(), getY(),
                getOriginX(), getOriginY(), lw, getHeight(), getScaleX(), getScaleY(), getRotation());
        if (rw > 0) {
            // The origin shifts by lw so the strip pivots on the actor's origin.
            DU.drawTexture(batch, parentAlpha, regionR, getColor(),  getX()+lw, getY(),
                    getOriginX()-lw, getOriginY(), rw, getHeight(), getScaleX(), getScaleY(), getRotation());
        }
    }
}
