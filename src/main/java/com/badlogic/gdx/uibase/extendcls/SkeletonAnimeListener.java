/*
 * Spine AnimationState listener holding a SkeletonActorExtend, with every callback empty, so an
 * override need implement only the callbacks it needs.
 */
package com.badlogic.gdx.uibase.extendcls;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;

public class SkeletonAnimeListener implements AnimationState.AnimationStateListener {
    /**
     * Actor passed to the constructor, public so overriding callbacks can act on it.
     */
    public SkeletonActorExtend sk;

    public SkeletonAnimeListener(SkeletonActorExtend skeletonActor) {
        this.sk = skeletonActor;
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {


    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {


    }

    @Override
    public void end(AnimationState.TrackEntry entry) {


    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {


    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {


    }

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {


    }
}
