/*
 * Draws one fixed picture, loaded once from the path given to the constructor, and resets the ball
 * animation's rotation to 0 before every draw.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.mgr.RM;

/**
 * 单张图片球
 */
public class BallDrawerSinglePic extends BallDrawer {
    TextureRegion region;

    public BallDrawerSinglePic(String ballFacePic) {
        region = RM.region(ballFacePic);
    }

    @Override
    public void draw(BallRollAnimation ani, Batch batch, float delta) {
        ani.setRotation(0);
        drawStepRegion(region, ani, batch, delta);
    }
}
