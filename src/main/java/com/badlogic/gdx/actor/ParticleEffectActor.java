/*
 * Wraps a libGDX ParticleEffect as a scene2d actor, built either from an effect file or from a
 * ready effect. Each frame, act moves the effect to the actor's position and updates it until the
 * effect reports completion; it then fires completeCall once and stops updating. stop cuts every
 * emitter to a finite run, and reset restores the emitter durations and continuous flags saved at
 * construction, so cacheEmitterData must run after the emitters are loaded.
 */
package com.badlogic.gdx.actor;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.manager.TextureMgr;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.U;

/**
 * 粒子效果Actor
 */
public class ParticleEffectActor extends Actor {
	ParticleEffect pe;
	/**
	 * Per-emitter copies of continuous and duration, indexed like pe.getEmitters(), so reset can
	 * undo what stop overwrote.
	 */
	boolean[] cacheContinuous;
	float[] cacheDurations;
	boolean isStoped;
	public float followOffX = 0, followOffY = 0;
	public CallBackObj<ParticleEffectActor> completeCall;
	float offX, offY;

	int blendDst, blendSrc;

	public ParticleEffectActor(String effectFile){
		this(new ParticleEffect());
		U.disTouch(this);
		getParticleEffect().loadEmitters(TextureMgr.getFileHandle(effectFile));
		setSize(1, 1);
		// Called again here because the delegated constructor cached arrays for the still empty
		// effect, before loadEmitters added any emitters.
		cacheEmitterData();
	}

	public ParticleEffectActor(ParticleEffect pe) {
		this.pe = pe;
		setSize(1, 1);
		cacheEmitterData();
	}

	private void cacheEmitterData() {
		cacheDurations = new float[pe.getEmitters().size];
		cacheContinuous = new boolean[pe.getEmitters().size];
		for (int i = 0; i < cacheDurations.length; i++) {
			cacheDurations[i] = pe.getEmitters().get(i).duration;
			cacheContinuous[i] = pe.getEmitters().get(i).isContinuous();
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Completion is checked before updating, so completeCall fires at most once per run; reset
		// clears isStoped to allow another.
		if (!isStoped&&pe.isComplete()) {
			isStoped = true;
			if(completeCall!=null)completeCall.call(this);
		}
		if (isStoped) return;

		pe.setPosition(getX(), getY());
		pe.update(delta);
	}

	public void addSprite(Sprite sprite) {
		for (int i = 0; i < pe.getEmitters().size; i++) {
			ParticleEmitter p = pe.getEmitters().get(i);
			p.getSprites().add(sprite);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Drawing the effect can switch the batch blend function, so the current one is saved here
		// and restored after drawing.
		blendSrc = batch.getBlendSrcFunc();
		blendDst = batch.getBlendDstFunc();
		
		pe.draw(batch);
		batch.setBlendFunction(blendSrc, blendDst);
	}

	/**
	 * 自动跟随某个Actor, 目标被移除后,一秒后移除本身
	 * 
	 * @param target
	 */
	public void followActor(final Actor target) {

		clearActions();
		// clearActions drops any earlier follow chain. The custom action returns false to keep
		// running while the target shares this actor's parent; once it does not, emission is
		// stopped and the sequence moves on to the one-second delay and removal.
		addAction(Actions.sequence(new Action() {
			@Override
			public boolean act(float delta) {
				if (target.getParent() == getParent()) {
					setPosition(target.getX()+followOffX, target.getY()+followOffY);
					return false;
				} else {
					stop(1f);
					return true;
				}
			}
		}, Actions.delay(1f), Actions.removeActor()));
	}

	public float getOffX() {
		return offX;
	}

	public float getOffY() {
		return offY;
	}

	public ParticleEffect getParticleEffect() {
		return pe;
	}

	public boolean isStoped() {
		return isStoped;
	}

	/**
	 * 重置粒子
	 */
	public void reset() {
		for (int i = 0; i < cacheDurations.length; i++) {
			pe.getEmitters().get(i).duration = cacheDurations[i];
			pe.getEmitters().get(i).setContinuous(cacheContinuous[i]);
		}
		pe.reset();
		isStoped = false;
	}

	public void setOff(float offX, float offY) {
		this.offX = offX;
		this.offY = offY;
	}

	public void setOffX(float offX) {
		this.offX = offX;
	}

	public void setOffY(float offY) {
		this.offY = offY;
	}

	public void setStoped(boolean stoped) {
		this.isStoped = stoped;
	}

	/**
	 * 启动粒子
	 */
	public void start() {
		pe.start();
	}

	/**
	 * 停止粒子发射
	 * 
	 * @param duration
	 *            存活多长时间
	 */
	public void stop(float duration) {
		for (int i = 0; i < pe.getEmitters().size; i++) {
			pe.getEmitters().get(i).setContinuous(false);
			pe.getEmitters().get(i).duration = duration;
			// Zeroing the timer makes the new duration count from this moment rather than from the
			// emitter's start.
			pe.getEmitters().get(i).durationTimer = 0;
		}
	}
}
