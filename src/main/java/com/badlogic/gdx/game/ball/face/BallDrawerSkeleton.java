/*
 * Sets up a textured ball from the textures behind three regions, and overrides initSet to always
 * return true.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.mgr.RM;

/**
 * 骷髅头球
 */
public class BallDrawerSkeleton extends BallDrawer {
    public BallDrawerSkeleton() {
        ballBase = RM.region("images/balls/nei-kulou.png").getTexture();
        ballFace = RM.region("images/balls/nei-kulouhuawen.png").getTexture();
        ballMask = RM.region("images/balls/nei-kulouzhezhao.png").getTexture();

        // Only ballFace gets the wrap call; ballBase gets only the filter call, and ballMask gets
        // neither.
        CheckSetTextureWrap(ballFace);
        CheckSetTextureFilter(ballFace);
        CheckSetTextureFilter(ballBase);
    }

    @Override
    protected boolean initSet(BallRollAnimation ani) {
        return true;
    }
}
