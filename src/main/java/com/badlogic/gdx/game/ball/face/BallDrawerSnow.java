/*
 * Sets up a textured ball from the textures behind three regions, and overrides initSet to always
 * return true.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.mgr.RM;

/**
 * 雪球
 */
public class BallDrawerSnow extends BallDrawer {
    public BallDrawerSnow() {
        ballBase = RM.region("images/balls/nei-bingdi.png").getTexture();
        ballFace = RM.region("images/balls/nei-binghuawen.png").getTexture();
        ballMask = RM.region("images/balls/nei-bingzezhao.png").getTexture();

        // Wrap goes to ballFace alone, filtering goes to ballFace and ballBase, and ballMask is
        // left untouched.
        CheckSetTextureWrap(ballFace);
        CheckSetTextureFilter(ballFace);
        CheckSetTextureFilter(ballBase);
    }

    @Override
    protected boolean initSet(BallRollAnimation ani) {
        return true;
    }
}
