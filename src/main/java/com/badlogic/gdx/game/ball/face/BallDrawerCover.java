/*
 * Draws a cover over a ball from one fixed texture triple loaded in the constructor. initSet never
 * changes the textures; it only decides whether the ball has any cover.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.mgr.RM;

public class BallDrawerCover extends BallDrawer {

	public BallDrawerCover() {
		ballBase = (RM.region("images/balls/longzi-di.png").getTexture());
		ballFace = (RM.region("images/balls/longzi-huawen.png").getTexture());
		ballMask = (RM.region("images/balls/longzi-zhezhao.png").getTexture());
		// Repeat wrapping lets the face texture tile when the drawn source area is larger than the
		// texture.
		CheckSetTextureWrap(ballFace);
		CheckSetTextureFilter(ballFace);
		CheckSetTextureFilter(ballBase);
	}

	@Override
	protected boolean initSet(BallRollAnimation r) {
		// Only a cover value above 0 lets the base class draw the cover.
		return r.rollBall.append.cover() > 0;
	}
}
