/*
 * Draws an owl face from one spine skeleton shared by every instance, loaded once by the first
 * constructor and looping animation 1. Each draw sets the shared track time from the ball
 * animation's delay, so balls share one actor but each gets its own pose.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.esotericsoftware.spine.AnimationState;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;
import com.badlogic.gdx.util.U;

/**
 * 猫头鹰
 */
public class BallDrawerOwl extends BallDrawer {
    private static AnimationState.TrackEntry trackEntry;
    private static SkeletonActorExtend skOwl;

    public BallDrawerOwl() {
        super();
        if (skOwl == null) {
            skOwl = RM.loadSpine("images/game/balleffect/ball_owl/cat.json");
            skOwl.playAnimation(1, true);

            trackEntry = skOwl.getAnimationState().getTracks().get(0);
        }

    }

    @Override
    public void draw(BallRollAnimation ani, Batch batch, float delta) {
        U.centerTo(skOwl, ani.rollBall);

        trackEntry.setTrackTime(ani.getActDelay());
        // act(0) applies the new track time without moving it forward.
        skOwl.act(0);
        ani.centerActorToBall(skOwl);
        skOwl.draw(batch, delta);
    }
}
