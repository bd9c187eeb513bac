/*
 * Defines a laser ball that shows a looping Spine idle animation centred in a 60x60 box. The ball
 * hides itself when shot.
 */
package com.badlogic.gdx.game.shooter;

import com.badlogic.gdx.game.ball.BaseBall;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;

public class LaserBall extends BaseBall{
	
	public LaserBall() {
		// The skeleton is loaded before setSize, and then centred once the final 60x60 size is
		// set.
		SkeletonActorExtend   sk= RM.loadSpine("images/game/effects/ncombo3/shandian_idle/lianjishandian-daiji.json");
		setSize(60, 60); 
		 this.setOrigin(Align.center);
		addActor(sk);
		U.centerBy(sk, this);
		sk.playAnimation(0, true);
	}
	
	public boolean isHitedBoss;
	float stateTime = 0;

	public void shoot() {
		// Shooting only hides this actor, and the ball stays attached to its parent.
		this.setVisible(false);
	}
}
