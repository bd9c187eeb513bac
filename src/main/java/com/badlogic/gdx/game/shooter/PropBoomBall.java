/*
 * Defines a prop bomb ball built on one Spine skeleton. Track 1 loops while the ball waits and
 * track 2 loops once it has been shot. The blast effect is a separate skeleton, picked by isSkill,
 * that plays track 0 once and then removes itself.
 */
package com.badlogic.gdx.game.shooter;

import com.badlogic.gdx.game.helpers.gamehelpers.GameTimerHelper;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.util.U;

public class PropBoomBall extends BoomBall {
	private SkeletonActorExtend sk;
	@Override
	protected void initBall() {
		// Keeps the skeleton in sk so that changeShowTypeShooted can switch its animation later.
		addActor(sk = RM.loadSpine("images/ui/game/startprop/3/showingame/Boom_jn.json"));
		U.centerBy(sk, this);
			sk.playAnimation(1, true);
	}
	@Override
	public Actor createBoomEffect(float scale) {
		SkeletonActorExtend sk;
		if (isSkill)
			sk = RM.loadSpine("images/ui/game/startprop/3/showingame/Boom_ji.json");
		else
			sk = RM.loadSpine("images/ui/game/startprop/3/showingame/Boom_jn.json");

		sk.playAnimation(0, false);
		// Removal is timed from the track 0 animation delay, so the blast actor detaches itself
		// after one play.
		sk.addAction(Actions.delay(sk.getAnimationDelay(0),Actions.removeActor()));
		U.disTouch(sk);
		// A scale of exactly 1 leaves the root bone untouched; any other value resizes the whole
		// skeleton through its root bone.
		if (scale != 1)
			sk.getSkeleton().getRootBone().setScale(scale);
		return sk;
	}
	@Override
	public void changeShowTypeShooted() {
		sk.playAnimation(2, true);
		
	}
	@Override
	public void shake(GameTimerHelper timerHelper) {
		// A skill blast shakes with (30, 1) and a plain blast with (20, 0.5).
		if(this.isSkill){
			timerHelper.shake(30, 1);
		}else {
			timerHelper.shake(20, 0.5f);
		}
		
	}
	
}
