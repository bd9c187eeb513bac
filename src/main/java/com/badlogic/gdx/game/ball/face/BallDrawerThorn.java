/*
 * Draws a thorn ball face with rotation reset to 0, choosing between two pictures that each
 * instance loads by stepHp.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.mgr.RM;

/**
 * 带刺
 */
public class BallDrawerThorn extends BallDrawer {
    TextureRegion region = RM.region("images/game/ingame/ballappend/nei-chiqiu.png");
    TextureRegion region2 = RM.region("images/game/ingame/ballappend/nei-chiqiu2.png");

    @Override
    public void draw(BallRollAnimation ani, Batch batch, float delta) {
        ani.setRotation(0);
        // Only stepHp 1 shows the first picture; 0, 2 or any other value shows region2.
        if (ani.rollBall.stepHp == 1) {
            drawStepRegion(region, ani, batch, delta);
        } else {
            drawStepRegion(region2, ani, batch, delta);
        }
    }
}
