/*
 * Builds a symmetric box from one image. The image's right cWidth columns become a centre strip
 * that stretches, the rest is drawn as the left side, and a flipped copy of the left side closes
 * the right. With a 100px image and cWidth 20, the sides are 80px wide and the actor starts at
 * 180px.
 */
package com.badlogic.gdx.uibase.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.utils.CalcU;
import com.badlogic.gdx.util.DU;
import com.badlogic.gdx.utils.Align;

//对称镜像左右不拉伸中间拉伸
public class UIMirrorPatchBox extends Actor {
    TextureRegion regionSrc;
    TextureRegion regionC;
    TextureRegion regionR;
    public UIMirrorPatchBox(String imageName, int cWidth) {
        regionSrc = new TextureRegion(TextureMgr.getInstance().getTexture(imageName));
        // Trims the strip off the source, so regionSrc covers only the fixed side.
        regionSrc.setRegionWidth(regionSrc.getRegionWidth()-cWidth);
        // The x offset is relative to the trimmed region and equals its new width, so regionC
        // covers exactly the columns that were cut off.
        regionC = new TextureRegion(regionSrc, regionSrc.getRegionWidth(), 0, cWidth, regionSrc.getRegionHeight());
        regionR = new TextureRegion(regionSrc);
        regionR.flip(true, false);
        setSize(regionSrc.getRegionWidth()*2+cWidth, regionSrc.getRegionHeight());
        setOrigin(Align.center);
    }

    float lw;
    float cw;
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Wider than two sides: the sides keep their width and the centre takes the rest, so width
        // 300 gives lw 80 and cw 220 before fix100. Otherwise the two sides share the width and
        // the centre is skipped: width 120 gives lw 60 and cw 0.
        if (getWidth() > regionSrc.getRegionWidth()*2) {
            lw = regionSrc.getRegionWidth();
            cw = CalcU.fix100(getWidth()-lw*2);
        } else {
            lw = getWidth()/2f;
            cw = 0;
        }
        DU.drawTexture(batch, parentAlpha, regionSrc, getColor(),  getX(), getY(),
                getOriginX(), getOriginY(), lw, getHeight(), getScaleX(), getScaleY(), getRotation());
        if (cw > 0) {
            DU.drawTexture(batch, parentAlpha, regionC, getColor(),  getX()+lw, getY(),
                    getOriginX()-lw, getOriginY(), cw, getHeight(), getScaleX(), getScaleY(), getRotation());
        }
        // The origin shifts by lw+cw so the mirrored side pivots on the actor's origin.
        DU.drawTexture(batch, parentAlpha, regionR, getColor(),  getX()+lw+cw, getY(),
                getOriginX()-lw-cw, getOriginY(), lw, getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
