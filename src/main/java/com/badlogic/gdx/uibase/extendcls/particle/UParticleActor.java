/*
 * Scene2d actor that owns a ParticleEffect and drives it itself: act splits each frame into ten
 * sub-steps and fires completeCall when the effect completes, then stops updating it. Position
 * changes move the effect to the actor's center, in stage coordinates when the parent is not
 * transformed. Each emitter's duration and continuous flag are cached at construction, so reset
 * can restore them after stop or setLoop changes them. followActor tracks another actor and, once
 * that actor leaves the shared parent, stops and removes itself.
 */
package com.badlogic.gdx.uibase.extendcls.particle;

import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

public class UParticleActor extends Actor{
	float offX;
	float offY;
	ParticleEffect pe;
	Vector2 pos = new Vector2();


	int blendSrc;
	int blendDst;
	boolean isStoped;

	/**
	 * Per-emitter snapshot indexed like pe.getEmitters(), used only by reset.
	 */
	float[] cacheDurations;
	boolean[] cacheContinuous;
	public UParticleActor(ParticleEffect pe) {
		this.pe = pe;
		// A 1x1 size puts the center half a unit from x and y.
		setSize(1, 1);
		cacheEmitterData();
	}

	public UParticleActor(String ppName) {
		this(RM.getParticleEffectCopy(ppName));
	}

	private void cacheEmitterData() {
		cacheDurations = new float[pe.getEmitters().size];
		cacheContinuous = new boolean[pe.getEmitters().size];
		for (int i = 0; i < cacheDurations.length; i++) {
			cacheDurations[i] = (pe.getEmitters().get(i).duration);
			cacheContinuous[i] = (pe.getEmitters().get(i).isContinuous());
		}
	}

	@Override
	public void act(float delta) {
		// Actions attached to the actor also run ten times per frame, at a tenth of delta each.
		delta *= 0.1f;
		for (int i = 0; i < 10; i++) {
			super.act(delta);
			if (!isStoped && pe.isComplete()) {
				isStoped = true;
				if (completeCall != null) {
					completeCall.call(this);
				}
			}
			if (!isStoped) {
				pe.update(delta);
			}
		}
	}

	public void addSprite(Sprite sprite) {
		for (ParticleEmitter pm : pe.getEmitters()) {
			pm.getSprites().add(sprite);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Emitters may switch the batch blend function while drawing, so the previous one is saved
		// and restored afterwards.
		blendSrc = batch.getBlendSrcFunc();
		blendDst = batch.getBlendDstFunc();
		pe.draw(batch);

		batch.setBlendFunction(blendSrc,blendDst);
	}

	public void followActor(final Actor actor) {
		clearActions();
		addAction(Actions.sequence(new Action() {
			@Override
			public boolean act(float delta) {
				// Returning false keeps this action running, so the position follows the actor
				// every frame.
				if (actor.getParent() == getParent()) {
					setPosition(actor.getX() + followOffX, actor.getY() + followOffY);
					return false;
				} else {
					// Once the target changes parent, emission ends; returning true lets the
					// sequence continue to the one-second delay and the removal.
					stop(1);
					return true;
				}
			}
		}, Actions.delay(1), Actions.removeActor()));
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

	public void posUpdate() {
		float x = getX(Align.center);
		float y = getY(Align.center);
		if ((getParent() != null)) {
			// Under a transformed parent, the batch already carries the parent's matrix, so the
			// local center is used. Otherwise the center is mapped to stage coordinates.
			if (!getParent().isTransform()) {
				pos.set(getWidth() / 2, getHeight() / 2);
				localToStageCoordinates(pos);
				x = pos.x;
				y = pos.y;
			}
		}
		pe.setPosition(x, y);
	}

	@Override
	protected void positionChanged() {
		posUpdate();
	}

	public void reset() {
		for (int i = 0; i < cacheDurations.length; i++) {
			pe.getEmitters().get(i).setContinuous(cacheContinuous[i]);
			pe.getEmitters().get(i).duration = cacheDurations[i];
		}
		// isStoped is cleared so that act updates the effect again and completeCall can fire on
		// the next completion.
		pe.reset();
		isStoped = false;
	}

	public void setLoop(boolean b) {
		for (ParticleEmitter pe : getParticleEffect().getEmitters()) {
			pe.setContinuous(b);
		}
	}

	public float followOffX = 0, followOffY = 0;

	/**
	 * Called at most once per run; setStoped(false) or reset arms it again.
	 */
	public CallBackObj<UParticleActor> completeCall;

	public void setOff(float offsetX, float offY) {
		this.offX = offsetX;
		this.offY = offY;
	}

	public void setOffX(float offsetX) {
		this.offX = offsetX;
	}

	public void setOffY(float offY) {
		this.offY = offY;
	}

	public void setStoped(boolean isStoped) {
		this.isStoped = isStoped;
	}

	public void start() {
		pe.start();
	}

	/**
	 * Every emitter becomes non-continuous with duration t and a zeroed timer, and the actor is
	 * marked stopped at once.
	 */
	public void stop(float t) {
		for (int i = 0; i < pe.getEmitters().size; i++) {
			pe.getEmitters().get(i).setContinuous(false);
			pe.getEmitters().get(i).duration = t;
			pe.getEmitters().get(i).durationTimer = 0;
		}
		isStoped = true;
	}
}
