/*
 * Plays a lightning strike on a 60 by 60 spot in two stages. The sky bolt animation starts at once
 * and removes itself when done. 0.2 seconds before the bolt ends, showSkLand starts the ground
 * ring and a spark particle and fires thunderEliminateCall. The group removes itself when the
 * particle completes. Halfway through the ground animation it leaves ingameData.pauseSignal and
 * ends the thunder effect if no other ThunderActor remains there.
 */
package com.badlogic.gdx.game.ui;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.apis.CallBack;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/** 闪电效果
 */
public class ThunderActor extends Group {
	// 儿子节点
	SkeletonActorExtend skLand, skAir;
	final CallBack thunderEliminateCall;
	
	public ThunderActor(CallBack thunderEliminateCall) {
		setTransform(false);
		setSize(60, 60);

		this.thunderEliminateCall = thunderEliminateCall;

		// 地面上
		addActor(skLand=RM.loadSpine("images/game/effects/skill_1/skill1-dian-huan.json"));
		U.centerBy(skLand, this);
		skLand.setVisible(false);


		// 天上
		addActor(skAir=RM.loadSpine("images/game/effects/skill_1/skill-shandian-tiao.json"));
		// Places the bolt's bottom edge 330 below the group center.
		skAir.setPosition(getWidth()/2, getHeight()/2 - 330, Align.bottom);
		skAir.playAnimation(0, false);

		float skAirDuration=skAir.getAnimationDelay(0);

		skAir.addAction(Actions.delay(skAirDuration, Actions.removeActor()));

		// If the bolt is shorter than 0.2 s the delay is negative and the ground stage starts on
		// the first act.
		skLand.addAction(Actions.sequence(
			Actions.delay(skAirDuration-0.2f),
			new CallAction() {
				
				@Override
				public void call() {
					showSkLand();
				}
			}
		));
	}

	protected void showSkLand() {
		skLand.setVisible(true);
		skLand.playAnimation(0, false);

		float skLandDuration=skLand.getAnimationDelay(0);
		skLand.addAction(Actions.delay(skLandDuration, Actions.removeActor()));

		GIParticleActor particle = RM.createParticle("images/game/effects/skill_1/skill1-shandianwei-lizi");
		addActor(particle);
		U.centerBy(particle, this);

		particle.setLoop(false);
		particle.start();
		particle.completeCall = new CallBackObj<ParticleEffectActor>() {
			
			@Override
			public void call(ParticleEffectActor obj) {
				ThunderActor.this.remove();
			}
		};
		
		// Elimination is triggered when the ground effect appears, not when the bolt starts.
		thunderEliminateCall.call();
		
		addAction(Actions.delay(skLandDuration/2, new CallAction() {
			
			@Override
			public void call() {
				// 该闪电效果从减速暂停列表中移除.当已经没有闪电效果暂停列表时关闭闪电暂停
				Array pauseSignal = GameM.gameData().ingameData.pauseSignal;
				// Identity removal does nothing if this actor is not in the list.
				pauseSignal.removeValue(ThunderActor.this, true);
				
				// Any other ThunderActor still listed keeps the effect running; only the last one
				// ends it.
				for (int i = 0; i < pauseSignal.size; i++) {
					if (pauseSignal.get(i) instanceof ThunderActor) {
						return;
					}
				}
				
				// 移除了最后一个,游戏正常化
				GameM.element().propThunderEffectEnd();
			}
		}));
	}
	
	
}
