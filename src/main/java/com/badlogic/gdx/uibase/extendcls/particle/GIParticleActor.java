/*
 * Particle actor that advances its effect in ten sub-steps per frame and keeps the effect placed
 * at the actor's origin in stage-root coordinates. It draws the effect with the actor's scale and
 * color applied around that point. actStep marks the actor stopped and fires completeCall once the
 * effect completes; after that it no longer moves or updates the effect. Helper methods retune
 * emitter angle, rotation and looping, or end emission.
 */
package com.badlogic.gdx.uibase.extendcls.particle;

import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.UU;

public class GIParticleActor extends ParticleEffectActor {
	/**
	 * Scratch matrices and color that draw reuses to save and restore batch state without
	 * allocating.
	 */
	Matrix4  uTnMatrix = new Matrix4();
	Matrix4 backTnMatrix = new Matrix4();
	Color backColor=new Color();
	public GIParticleActor(ParticleEffect effect) {
		super(effect);
	}

	public GIParticleActor(ParticleEffectActor p) {
		super(p.getParticleEffect());
	}

	public GIParticleActor(String particleEffectPrefixName) {
		super(particleEffectPrefixName);
	}

	@Override
	public void act(float delta) {
		// Ten steps of a tenth of delta each; for example, delta 0.016 gives ten updates of
		// 0.0016.
		for (int i = 0; i < 10; i++) {
			actStep(delta * 0.1f);
		}
	}
	/**
	 * Last effect position set by actStep. draw scales around it, so before the first step it is
	 * 0,0.
	 */
	private float posX;
	private float posY;
	public  void actStep(float delta) {
		UU.actorActAction(this, delta);
		ParticleEffect pe=getParticleEffect();
		// Completion is checked before this step's update, so it is detected on the following
		// step.
		if (!isStoped()&&(pe.isComplete())) {
			setStoped(true);
			if (completeCall != null) {
				completeCall.call(this);
			}
		}
		if (!isStoped() && (getStage() != null)) {
			Vector2 tmpPos = UU.tmpPos;
			tmpPos.set(0, 0);
			// Maps the actor's origin into the root's space; UU.tmpPos is a shared vector, so it
			// is read right away.
			localToAscendantCoordinates(getStage().getRoot(), tmpPos);
			posX=tmpPos.x;
			posY=tmpPos.y;
			pe.setPosition(posX, posY);
			pe.update(delta);
		}
	}

	@Override
	public void draw(Batch batch, float alpha) {
		backTnMatrix.set(batch.getTransformMatrix());
		uTnMatrix.set(backTnMatrix);
		float sX = getScaleX() * uTnMatrix.getScaleX();
		float sY = getScaleY() * uTnMatrix.getScaleY();
		//起始点不动，拉伸
		uTnMatrix.setToTranslationAndScaling((1 - sX) * posX, posY * (1 - sY), 0, sX, sY, 1f);
		batch.setTransformMatrix(uTnMatrix);
		backColor.set(batch.getColor());
		batch.setColor(getColor());
		batch.getColor().a *= alpha;
		super.draw(batch, alpha);
		// Restores the saved matrix and color so sibling actors draw unaffected.
		batch.setTransformMatrix(backTnMatrix);
		batch.setColor(backColor);
	}

	/**
	 * Replaces any existing completeCall, so the actor removes itself from its parent when the
	 * effect completes.
	 */
	public void oncePlayRemove() {
		start();
		completeCall = new CallBackObj<ParticleEffectActor>() {
			@Override
			public void call(ParticleEffectActor p) {
				GIParticleActor.this.remove();
			}
		};
	}

	public void setEmitterAngle(float angleL1, float angleL2, float angleH1, float angleH2) {
		for (ParticleEmitter pm : getParticleEffect().getEmitters()) {
			// Each of setHigh and setLow takes a range pair, applied to every emitter alike.
			pm.getAngle().setHigh(angleH1, angleH2);
			pm.getAngle().setLow(angleL1, angleL2);
		}
	}

	public void setEmitterRotation(float angleL1, float angleL2, float angleH1, float angleH2) {
		for (ParticleEmitter pm : getParticleEffect().getEmitters()) {
			pm.getRotation().setHigh(angleH1, angleH2);
			pm.getRotation().setLow(angleL1, angleL2);
		}
	}

	public void setLoop(boolean b) {
		for (ParticleEmitter pe : getParticleEffect().getEmitters()) {
			pe.setContinuous(b);
		}
	}

	public void stopAddParticle() {
		ParticleEffect pa = getParticleEffect();
		for (int i = 0; i < pa.getEmitters().size; i++) {
			pa.getEmitters().get(i).setContinuous(false);
			// Setting durationTimer to duration ends each emitter's emission window, so no new
			// particles spawn while existing ones play out.
			pa.getEmitters().get(i).durationTimer = pa.getEmitters().get(i).duration;
		}
	}
}
