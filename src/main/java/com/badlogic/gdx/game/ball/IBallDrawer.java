/*
 * Pluggable ball visuals: act advances a RollBall's state, and draw renders it through its
 * BallRollAnimation.
 */
package com.badlogic.gdx.game.ball;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface IBallDrawer {

	public void draw(BallRollAnimation ballRollAnimation, Batch batch, float parentAlpha);

	public void act(RollBall roll,float delta);

}
