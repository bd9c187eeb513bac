/*
 * Road end marker made of a looping skeleton animation and a particle effect, both centred in this
 * group. The skeleton starts at scale 0, so the marker stays hidden until openShow pops it to full
 * size and starts the particles.
 */
package com.badlogic.gdx.game.ui.road;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;

/** 终点 */
public class RoadEndPointBox extends Group {

	SkeletonActorExtend sk;
	GIParticleActor pe;

	public RoadEndPointBox(float x, float y , float r) {
		// With transform off, the group's rotation does not rotate its children, which is why
		// setRotation below also turns the skeleton's root bone.
		setTransform(false);
		addActor(sk = RM.loadSpine("images/game/ingame/endpoint/cave.json"));
		U.centerBy(sk, this);
		sk.playAnimation(0, true);
		sk.setScaleEffectRootBone(true);
		sk.setScale(0);
		
		addActor(pe = RM.createParticle("images/game/ingame/endpoint/dongkou-lizi-xishou"));
		U.centerBy(pe, this);
		setPosition(x, y, Align.center);
	}
	
	/** 显示关闭动画 */
	public void closeShow() {
	}
	
	/** 获取逃生口动画 */
	public SkeletonActorExtend getRoadEndPic() {
		return sk;
	}
	
	/** 显示出现动画 */
	public void openShow() {
		// The pop takes 0.2 + 0.1 + 0.1 = 0.4 s, matching the 0.4 s delay before the particles
		// start.
		sk.addAction(Actions.sequence(
				Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.pow5Out),
				Actions.scaleTo(1.25f, 1.25f, 0.1f),
				Actions.scaleTo(1f, 1f, 0.1f)
				));
		pe.addAction(Actions.delay(0.4f, new CallAction() {
			@Override
			public void call() {
				pe.start();
			}
		}));
	}
	

	@Override
	public void setRotation(float degrees) {
		super.setRotation(degrees);
		sk.getSkeleton().getRootBone().setRotation(degrees);
	}
	
	
}
