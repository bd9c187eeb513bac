/*
 * Gives each egg ball its own EggSpineDrawer, created on that ball's first draw and kept in a
 * static map keyed by the ball. act only advances balls that have already been drawn. playBoom and
 * playFly play a one-shot animation and then return to the looping standby animation once it ends.
 * removeDraw drops a ball's entry; until then the map keeps it.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;

import java.util.HashMap;

public class BallDrawerBirdEgg extends BallDrawer {
	/**
	 * Animation indices passed to playAnimation.
	 */
	public static final int BOOM = 0;
	public static final int FLY = 1;
	public static final int STANDBY = 2;
	private static SkeletonActorExtend aniamtion;
	private static AnimationState.TrackEntry trackEntry;
	private static final HashMap<RollBall, EggSpineDrawer> drawerHashMap = new HashMap<>();

	public BallDrawerBirdEgg() {
		if (aniamtion == null) {
			aniamtion = RM.loadSpine("images/game/balleffect/ball_birdEgg/Bird_ball.json");
			aniamtion.playAnimation(STANDBY, true);
			trackEntry = aniamtion.getAnimationState().getTracks().get(0);
		}

	}

	public static void playBoom(RollBall ball) {
		showAnimationToStandby(ball, BOOM, STANDBY);
	}

	public static void playFly(RollBall ball) {
		showAnimationToStandby(ball, FLY, STANDBY);
	}

	public static void removeDraw(RollBall ball) {
		drawerHashMap.remove(ball);
	}

	private static void showAnimationToStandby(RollBall ball, int aniAID, final int aniBID) {
		// A ball that has not been drawn yet has no entry, so the call does nothing.
		EggSpineDrawer eggSpineDrawer = drawerHashMap.get(ball);
		if (eggSpineDrawer == null)
			return;
		final SkeletonActorExtend sk = eggSpineDrawer.eggSkeleton;
		sk.playAnimation(aniAID, false);

		// The delayed switch runs as an action on the skeleton, so it fires only while act keeps
		// advancing that skeleton by delta.
		sk.addAction(Actions.delay(sk.getAnimationDelay(aniAID),//
				Actions.run(new Runnable() {
					@Override
					public void run() {
						sk.playAnimation(aniBID, true);
					}
				})));
	}

	@Override
	public void act(RollBall ball, float delta) {
		final EggSpineDrawer eggSpineDrawer = drawerHashMap.get(ball);
		if (eggSpineDrawer == null)
			return;
		eggSpineDrawer.act(ball, delta);
	}


	@Override
	public void draw(BallRollAnimation r, Batch buf, float parentAlpha) {
		// The entry is created here on the first draw, which is why act and the static play
		// methods skip balls that have not been drawn.
		if (!drawerHashMap.containsKey(r.rollBall))
			drawerHashMap.put(r.rollBall, new EggSpineDrawer());
		final EggSpineDrawer eggSpineDrawer = drawerHashMap.get(r.rollBall);
		if (eggSpineDrawer == null)
			return;
		eggSpineDrawer.draw(r, buf, parentAlpha);
	}

	private static class EggSpineDrawer extends BallDrawer {
		/**
		 * One static image is shared by all eggs and moved onto each ball just before it is drawn.
		 */
		private static final Image eggImage = RM.image("images/game/balleffect/ball_birdEgg/nei-egg1.png");
		private final SkeletonActorExtend eggSkeleton = RM.loadSpine("images/game/balleffect/ball_birdEgg/Bird_ball.json");

		EggSpineDrawer() {
			eggSkeleton.playAnimation(STANDBY, true);
		}

		@Override
		public void act(RollBall ball, float delta) {
			eggSkeleton.act(delta);
		}

		@Override
		public void draw(BallRollAnimation r, Batch buf, float parentAlpha) {
			// A ball with stepHp 1 shows the still egg image instead of its skeleton.
			if (r.rollBall.stepHp == 1) {
				Image eggShow = eggImage;
				r.centerActorToBall(eggShow);
				eggShow.draw(buf, parentAlpha);
				return;
			}
			r.centerActorToBall(eggSkeleton);
			eggSkeleton.draw(buf, parentAlpha);
		}
	}
}
