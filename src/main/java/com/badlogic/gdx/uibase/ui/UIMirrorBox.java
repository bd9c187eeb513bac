/*
 * Draws a texture and, right after it, a horizontally flipped copy, so the actor is symmetric and
 * twice the texture's width. Both halves always get half of the actor's current width.
 */
package com.badlogic.gdx.uibase.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.uibase.utils.CalcU;
import com.badlogic.gdx.util.DU;
import com.badlogic.gdx.utils.Align;

//对称镜像宽度加倍
public class UIMirrorBox extends Actor {
    TextureRegion region;
    TextureRegion regionMirror;
    public UIMirrorBox(String imageName) {
        region = new TextureRegion(TextureMgr.getInstance().getTexture(imageName));
        regionMirror = new TextureRegion(region);
        regionMirror.flip(true, false);
        // A 40x30 texture gives an 80x30 actor.
        setSize(region.getRegionWidth()*2, region.getRegionHeight());
        setOrigin(Align.center);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float halfw = CalcU.fix100(getWidth()*0.5f);
        DU.drawTexture(batch, parentAlpha, region, getColor(),  getX(), getY(),
                getOriginX(), getOriginY(), halfw, getHeight(), getScaleX(), getScaleY(), getRotation());
        // Moving the origin left by halfw keeps this half's pivot on the actor's own origin, so
        // rotation and scale turn both halves together.
        DU.drawTexture(batch, parentAlpha, regionMirror, getColor(),  getX()+halfw, getY(),
                getOriginX()-halfw, getOriginY(), halfw, getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
