/*
 * Drives a Spine animation by hand as a timed action. begin freezes the animation state's time
 * scale and sets the chosen animation on track 0. Each update sets the track time from the
 * action's progress, reversed when playback is set. end restores the saved time scale. The of
 * factories take a pooled instance and set its duration to the animation's delay, so the clip
 * plays once over its own length.
 */
package com.badlogic.gdx.uibase.extendcls.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;

/**
 * Define animation time, support forward and reverse
 * <p>
 * This can also play spine2d animation frame by frame
 */

public class SkeletonPlayAction extends TemporalAction {
	protected float animeDelay;
	protected int animeIndex;
	protected boolean isPlayback;

	protected AnimationState animeState;
	protected float backupTimeScale;

	protected SkeletonActorExtend sk;
	
	public SkeletonPlayAction() {
	
	}

	public static SkeletonPlayAction of(SkeletonActorExtend sk,int animeIndex) {
		return of(sk, animeIndex, false);
	}
	
	public static SkeletonPlayAction of(SkeletonActorExtend sk,int animeIndex,boolean isPlayback) {
		return of(sk, animeIndex, isPlayback, null);
	}
	
	public static SkeletonPlayAction of(SkeletonActorExtend sk,int animeIndex,boolean isPlayback,Interpolation interpolation) {
		SkeletonPlayAction sp = Actions.action(SkeletonPlayAction.class);
		sp.setInterpolation(interpolation);
		sp.setSkeleton(sk);
		sp.setAnimeIndex(animeIndex);
		sp.setPlayback(isPlayback);
		sp.setDuration(sk.getAnimationDelay(animeIndex));
		return sp;
	}
	
	@Override
	protected void begin() {
		// The delay is read again here, so a value given to setAnimeDelay before the start is
		// replaced.
		this.animeDelay = sk.getAnimationDelay(animeIndex);
		
		animeState = sk.getAnimationState();
		
		backupTimeScale = animeState.getTimeScale();
		
		// A zero time scale stops the state from advancing on its own, so only update moves the
		// track time.
		animeState.setTimeScale(0f);
		
		Animation anime = sk.getSkeleton().getData().getAnimations().get(animeIndex);
		animeState.setAnimation(0, anime, false);
	}
	
	@Override
	protected void end() {
		animeState.setTimeScale(backupTimeScale);
	}
	
	public float getAnimeDelay() {
		return animeDelay;
	}

	public int getAnimeIndex() {
		return animeIndex;
	}

	public SkeletonActorExtend getSkeleton() {
		return sk;
	}

	public boolean isPlayback() {
		return isPlayback;
	}

	public void setAnimeDelay(float animeDelay) {
		this.animeDelay = animeDelay;
	}

	public void setAnimeIndex(int animeIndex) {
		this.animeIndex = animeIndex;
	}

	public void setPlayback(boolean isPlayback) {
		this.isPlayback = isPlayback;
	}

	public void setSkeleton(SkeletonActorExtend sk) {
		this.sk = sk;
	}

	@Override
	protected void update(float percent) {
		float time = 0;
		if( isPlayback ){
			// With playback set, percent 0.25 on a 2-second delay gives time 1.5; without it, 0.5.
			time = animeDelay * (1-percent);
		}
		else{
			time = animeDelay * percent;
		}
		animeState.getCurrent(0).setTrackTime(time);
		sk.skeletonUpdate(0);		
	}
	
	
}
