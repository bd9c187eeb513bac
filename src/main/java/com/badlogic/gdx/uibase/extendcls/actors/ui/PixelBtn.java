/*
 * Button whose touch area follows the pixels of its normal-state region: a PixelCheck built from
 * that region decides which local points count as hits, and the debug drawing plots those same
 * points.
 */
package com.badlogic.gdx.uibase.extendcls.actors.ui;

import com.badlogic.gdx.data.PixelCheck;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class PixelBtn extends BlendBtn {
    PixelCheck pixelCheck;
    public PixelBtn(String img) {
        super(img);
        pixelCheck= new PixelCheck(trNormal);
    }

    public PixelBtn(TextureRegion textureRegion){
        super(textureRegion);
        pixelCheck= new PixelCheck(trNormal);
    }
    /**
     * Visits every whole local coordinate inside the unscaled width and height and plots a point,
     * shifted by the actor's position, wherever the pixel check reports a hit.
     */
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
        for(int y=0;y<getHeight();y++){
            for(int x=0;x<getWidth();x++){
                if(pixelCheck.isHit(x,y)) {
                    shapes.point(getX()+x, getY()+y, 0);
                }
            }
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // The actor is accepted only when the inherited test picks this actor itself and the pixel
        // check passes; any other result, including a child, becomes null.
        Actor actor = super.hit(x, y, touchable);
        if(actor==this) {
            // Local coordinates are already unscaled and are truncated before the pixel lookup.
            // For example, x=50 at scaleX 2 checks pixel column 50.
            if (pixelCheck.isHit((int)x,(int)y)) {
                return this;
            } else {
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * Divides by the scale and truncates, e.g. x=50 at scaleX 2 gives 25.
     */
    public int xOf(float x){
        return (int)(x/getScaleX());
    }
    public int yOf(float y){
        return (int)(y/getScaleY());
    }
}
