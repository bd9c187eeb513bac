/*
 * Draws every bubble ball with one shared image, which is loaded once, scaled to a height of 60
 * and moved onto each ball right before drawing.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.cnoom.gdx.util.ActorUtil;

public class BallDrawerBubble extends BallDrawer {

	private static Image bubble;

	public BallDrawerBubble() {
		if (bubble == null) {
			bubble = RM.image("images/game/balleffect/ball_bubble/nei-paopaoqiu.png");
			ActorUtil.resizeByHeight(bubble, 60);
		}
	}

	@Override
	public void draw(BallRollAnimation r, Batch buf, float parentAlpha) {
		Image base = bubble;
		r.centerActorToBall(base);
		base.draw(buf, parentAlpha);
	}
}
