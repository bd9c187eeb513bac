/*
 * Holds a skeleton renderer, a skeleton and an animation state for a scene actor; each act
 * advances the state by delta and applies it to the skeleton before the actor's own act runs.
 */
package app.spine;

import scene.Actor;

import skeleton.AnimationState;
import skeleton.Skeleton;
import skeleton.SkeletonRenderer;

public class ModelHolder extends Actor {
	
	private boolean active = true;

	public ModelHolder(SkeletonRenderer painter, Skeleton camera, AnimationState scene) {
		this.painter = painter;
		this.camera = camera;
		this.scene = scene;
	}

	/**
	 * Package-private, so classes in this package can use it directly.
	 */
	AnimationState scene;

	private SkeletonRenderer painter;
	private Skeleton camera;

	public AnimationState getScene() { return scene; }

	public SkeletonRenderer getPainter() { return painter; }

	public Skeleton getCamera() { return camera; }

	/** 推进动画并应用到骨骼 */
	@Override
	public void act(float delta) {
		scene.update(delta);
		scene.apply(camera);
		super.act(delta);
	}

}
