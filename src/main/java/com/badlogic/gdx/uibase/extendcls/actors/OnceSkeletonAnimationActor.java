/*
 * Wraps a shared spine skeleton actor so its current animation plays once and then this actor
 * removes itself. The removal delay is track 0's current animation delay, or 0 when no track
 * exists, so removal then happens on the next act. draw sets that track's time from the time
 * accumulated in act, so the animation follows this actor's act rather than the skeleton's own
 * update.
 */
package com.badlogic.gdx.uibase.extendcls.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.utils.Align;

public class OnceSkeletonAnimationActor extends Actor
{
	float animeTime, delay;
	final SkeletonActorExtend skeleton;
	AnimationState.TrackEntry track;

	public OnceSkeletonAnimationActor(SkeletonActorExtend skeleton) {
		this.skeleton = skeleton;

		setSize(skeleton.getWidth(), skeleton.getHeight());
		setOrigin(Align.center);

		if (skeleton.getAnimationState().getTracks().isEmpty())
			delay = 0;
		else {
			delay = skeleton.getCurrentAnimationDelay(0);
			track = skeleton.getAnimationState().getTracks().get(0);
		}

		addAction(Actions.delay(delay, Actions.removeActor()));

		setTouchable(Touchable.disabled);
	}

	@Override
	public void act(float delta) {

		super.act(delta);

		animeTime += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		if (track != null) {
			track.setTrackTime(animeTime);
			skeleton.skeletonUpdate(0);
		}

		skeleton.setPosition(getX(), getY());

		skeleton.draw(batch, parentAlpha);

	}

}
