/*
 * Draws a ball with stepHp 0 as a lightning skeleton posed at the ball's act delay, and any other
 * ball as a fire region through drawStepRegion. Each instance loads its own skeleton.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.mgr.RM;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;

public class BallDrawerFireLightning extends BallDrawer {
	TextureRegion regionFire = RM.region("images/game/ingame/ballappend/nei-huoqiu.png");
	SkeletonActorExtend skLightning;
	AnimationState.TrackEntry trackLightning;

	public BallDrawerFireLightning() {
		skLightning = (RM.loadSpine("images/game/ingame/ballappend/lightning/sd-daiji-dongxiao.json"));
		skLightning.playAnimation(0, true);
		trackLightning = skLightning.getAnimationState().getTracks().get(0);
	}

	@Override
	public void draw(BallRollAnimation r, Batch buf, float parentAlpha) {
		if (r.rollBall.stepHp == 0) {
			// The track time follows the ball's delay, and acting by 0 applies that pose without
			// advancing time.
			trackLightning.setTrackTime(r.getActDelay());
			skLightning.act(0);
			r.centerActorToBall(skLightning);
			skLightning.draw(buf, parentAlpha);
		} else
			drawStepRegion(regionFire, r, buf, parentAlpha);
	}
}
