/*
 * Gives each flower ball its own FlowerSpineDrawer, created on its first draw with a skin chosen
 * from the ball's colour and kept in a static map. act advances only balls already drawn. play
 * runs animation 0 once, without looping. removeDraw drops the entry.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.util.U;

import java.util.HashMap;

public class BallDrawerFlower extends BallDrawer {

	private static final HashMap<RollBall, FlowerSpineDrawer> flowerDrawerHashMap = new HashMap<>();

	public static void play(RollBall ball) {
		// Does nothing for a ball that has not been drawn yet.
		FlowerSpineDrawer flowerSpineDrawer = flowerDrawerHashMap.get(ball);
		if (flowerSpineDrawer == null)
			return;
		flowerSpineDrawer.flowerSkeleton.playAnimation(0, false);
	}

	public static void removeDraw(RollBall ball) {
		flowerDrawerHashMap.remove(ball);
	}

	@Override
	public void act(RollBall ball, float delta) {
		final FlowerSpineDrawer flowerSpineDrawer = flowerDrawerHashMap.get(ball);
		if (flowerSpineDrawer == null)
			return;
		flowerSpineDrawer.act(ball, delta);
	}

	@Override
	public void draw(BallRollAnimation r, Batch buf, float parentAlpha) {
		if (!flowerDrawerHashMap.containsKey(r.rollBall))
			flowerDrawerHashMap.put(r.rollBall, new FlowerSpineDrawer(r.getBallColor()));
		final FlowerSpineDrawer flowerSpineDrawer = flowerDrawerHashMap.get(r.rollBall);
		if (flowerSpineDrawer == null)
			return;
		flowerSpineDrawer.draw(r, buf, parentAlpha);
	}

	private static class FlowerSpineDrawer extends BallDrawer {
		private final Image flowerImage;
		private final SkeletonActorExtend flowerSkeleton;

		/**
		 * Indexed by skinId minus 1, so the file numbers do not follow the array order.
		 */
		private static final String[] skinImagePaths = {
				"images/game/balleffect/ball_flower/nei-flower2.png",
				"images/game/balleffect/ball_flower/nei-flower3.png",
				"images/game/balleffect/ball_flower/nei-flower1.png",
				"images/game/balleffect/ball_flower/nei-flower5.png",
				"images/game/balleffect/ball_flower/nei-flower4.png"};

		/**
		 * Colour 36 gives skin 3, which loads skinImagePaths[2], nei-flower1.png.
		 */
		FlowerSpineDrawer(int colorId) {
			int skinId = toSkinId(colorId);
			flowerSkeleton = RM.loadSpine("images/game/balleffect/ball_flower/flower_ball.json");
			flowerSkeleton.setSkin(skinId);
			this.flowerImage = RM.image(skinImagePaths[skinId - 1]);
		}

		private int toSkinId(int colorId) {
			// Any colour not listed, including an unexpected one, falls back to skin 1.
			switch (colorId) {
				case 36:
					return 3;
				case 38:
					return 2;
				case 39:
					return 5;
				case 40:
					return 4;
				default:
					return 1;
			}
		}

		@Override
		public void act(RollBall ball, float delta) {
			// Both actors advance together, so whichever one is shown is up to date.
			flowerImage.act(delta);
			flowerSkeleton.act(delta);
		}

		@Override
		public void draw(BallRollAnimation r, Batch buf, float parentAlpha) {
			RollBall rollBall = r.rollBall;
			// A ball with stepHp 1 shows the still flower image; any other value shows the
			// skeleton.
			if (rollBall.stepHp == 1) {
				U.centerTo(flowerImage, rollBall);
				r.centerActorToBall(flowerImage);
				flowerImage.draw(buf, parentAlpha);
				return;
			}
			U.centerTo(flowerSkeleton, rollBall);
			r.centerActorToBall(flowerSkeleton);
			flowerSkeleton.draw(buf, parentAlpha);
		}
	}
}
