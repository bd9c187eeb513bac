/*
 * Draws every bird ball with one shared skeleton, posed for each ball from that ball's own act
 * delay.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;

public class BallDrawerBird extends BallDrawer {
	private static SkeletonActorExtend sk;
	private static AnimationState.TrackEntry trackEntry;

	public BallDrawerBird() {
		// The skeleton is static and is loaded only by the first instance; later instances reuse
		// it.
		if (sk == null) {
			sk = RM.loadSpine("images/game/balleffect/ball_bird/niaoqiu.json");
			sk.playAnimation(1, true);
			trackEntry = sk.getAnimationState().getTracks().get(0);
		}
	}

	@Override
	public void draw(BallRollAnimation r, Batch buf, float parentAlpha) {
		// Setting the track time and then acting by 0 poses the shared skeleton at this ball's
		// moment, so balls do not share one playhead.
		trackEntry.setTrackTime(r.getActDelay());
		sk.act(0);
		r.centerActorToBall(sk);
		sk.draw(buf, parentAlpha);
	}
}
