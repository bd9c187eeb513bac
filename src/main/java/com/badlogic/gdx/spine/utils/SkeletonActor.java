/*
 * Wraps a Spine skeleton and its animation state as a scene2d actor. act advances the state by the
 * frame delta and poses the skeleton. draw places the skeleton at the actor's position, recomputes
 * world transforms and renders it with the renderer. The no-argument constructor leaves renderer,
 * skeleton and state null, so the setters must supply them before act or draw.
 */
package com.badlogic.gdx.spine.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SkeletonActor extends Actor {
	private SkeletonRenderer renderer;
	private Skeleton skeleton;
	AnimationState state;
	private boolean resetBlendFunction = true;

	public SkeletonActor () {
	}

	public SkeletonActor (SkeletonRenderer pRenderer, Skeleton pSkeleton, AnimationState pAnimationState) {
		renderer = pRenderer;
		skeleton = pSkeleton;
		state = pAnimationState;

	}

	@Override public void act (float delta) {
		// The state is advanced before it is applied, so the pose reflects the time added this
		// frame.
		state.update(delta);
		state.apply(skeleton);
		super.act(delta);
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		// The batch's blend functions are captured before rendering so they can be put back if the
		// renderer changes them.
		int blendSrcFunc = batch.getBlendSrcFunc();
		int blendDstFunc = batch.getBlendDstFunc();

		Color color = skeleton.getColor();
		float oldAlpha = color.a;
		// Alpha is scaled only for this draw: an alpha of 0.8 with parentAlpha 0.5 renders at 0.4,
		// and 0.8 is written back after rendering.
		skeleton.getColor().a *= parentAlpha;
		skeleton.setPosition(getX(), getY());
		skeleton.updateWorldTransform();
		renderer.draw(batch, skeleton);

		if(resetBlendFunction){
			batch.setBlendFunction(blendSrcFunc, blendDstFunc);
		}

		color.a = oldAlpha;
	}

	public AnimationState getAnimationState () {
		return state;
	}

	public SkeletonRenderer getRenderer () {
		return renderer;
	}

	public boolean getResetBlendFunction () {
		return resetBlendFunction;
	}

	public Skeleton getSkeleton () {
		return skeleton;
	}

	public void setAnimationState (AnimationState pAnimationState) {
		state = pAnimationState;
	}

	public void setRenderer (SkeletonRenderer pRenderer) {
		renderer = pRenderer;
	}

	public void setResetBlendFunction (boolean pEnableDisableGLState) {
		resetBlendFunction = pEnableDisableGLState;
	}

	public void setSkeleton (Skeleton pSkeleton) {
		skeleton = pSkeleton;
	}
}
