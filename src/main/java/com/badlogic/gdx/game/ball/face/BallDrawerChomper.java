/*
 * Keeps one skeleton per ball in a static map, created by act or draw, whichever runs first. play
 * starts an animation on a ball's skeleton and returns its length, so callers can time what
 * follows; removeAnimation drops the entry.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;

import java.util.HashMap;

public class BallDrawerChomper extends BallDrawer {

	private static final HashMap<RollBall, SkeletonActorExtend> chomperSkHashMap = new HashMap<>();

	/**
	 * Animation indices for play; only STANDBY loops.
	 */
	public static int BOMB = 0;
	public static int FLY = 1;
	public static int OFF = 2;
	public static int OPEN = 3;
	public static int STANDBY = 4;

	public static SkeletonActorExtend createSk() {
		return RM.loadSpine("images/game/balleffect/ball_chomper/shiRenFlowButterFly.json");
	}

	//获取播放时长
	public static float play(RollBall ball, int I) {
		final SkeletonActorExtend sk = chomperSkHashMap.get(ball);
		// Returns a length of 0 when the ball has no skeleton yet.
		if (sk == null)
			return 0;
		sk.playAnimation(I, I == STANDBY);
		return sk.getAnimationDelay(I);
	}


	public static void removeAnimation(RollBall ball) {
		chomperSkHashMap.remove(ball);
	}

	@Override
	public void act(RollBall ball, float delta) {
		if (!chomperSkHashMap.containsKey(ball)) {
			chomperSkHashMap.put(ball, createSk());
		}
		// The map entry is guaranteed here because it is created just above when missing.
		chomperSkHashMap.get(ball).act(delta);
	}

	@Override
	public void draw(BallRollAnimation r, final Batch buf, float parentAlpha) {
		if (!chomperSkHashMap.containsKey(r.rollBall))
			chomperSkHashMap.put(r.rollBall, createSk());
		SkeletonActorExtend sk = chomperSkHashMap.get(r.rollBall);
		r.centerActorToBall(sk);
		sk.draw(buf, parentAlpha);
	}
}
