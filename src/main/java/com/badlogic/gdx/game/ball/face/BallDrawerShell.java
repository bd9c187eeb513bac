/*
 * Keeps one shell spine actor per ball in a static map, created on the ball's first draw in the
 * looping closed standby state. playShellOpen and playShellClose play a one-shot transition on a
 * ball's actor, then switch to the matching looping standby. Every static call does nothing for a
 * ball that has no entry yet. act advances the ball's actor, and that also runs the delayed
 * standby switch. removeDraw drops the entry, so a later draw starts a new closed shell.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.spine.utils.SkeletonActorExtend;

import java.util.HashMap;

/**
 * 贝壳
 */
public class BallDrawerShell extends BallDrawer {
    private static final HashMap<RollBall, ShellActorDrawer> flowerDrawerHashMap = new HashMap<>();
    /**
     * Animation indices passed to playAnimation and getAnimationDelay.
     */
    public static final int STANDBY_OPEN = 1;
    public static final int CLOSE = 2;
    public static final int STANDBY_CLOSE = 3;
    public static final int OPEN = 4;
    public static final int BOOM = 0;

    /**
     * Returns the length of the ball's STANDBY_CLOSE animation, or 0 if the ball has not been
     * drawn since its last removal.
     */
    public static float getCloseTime(RollBall rollBall) {
        ShellActorDrawer shellActorDrawer = flowerDrawerHashMap.get(rollBall);
        if (shellActorDrawer == null) {
            return 0;
        }
        return shellActorDrawer.actor.getAnimationDelay(STANDBY_CLOSE);
    }

    public static void playShellClose(RollBall rollBall) {
        showAnimationToStandby(rollBall, CLOSE, STANDBY_CLOSE);
    }

    public static void playShellOpen(RollBall rollBall) {
        showAnimationToStandby(rollBall, OPEN, STANDBY_OPEN);
    }

    public static void removeDraw(RollBall rollBall) {
        flowerDrawerHashMap.remove(rollBall);
    }

    private static void showAnimationToStandby(RollBall rollBall, int openAnimation, int standbyAnimation) {
        ShellActorDrawer shellActorDrawer = flowerDrawerHashMap.get(rollBall);
        if (shellActorDrawer == null) {
            return;
        }
        SkeletonActorExtend actor = shellActorDrawer.actor;
        actor.playAnimation(openAnimation, false);
        // The standby loop starts only after the transition's own duration, and only while the
        // actor keeps getting act calls, since the delay action runs inside it.
        actor.addAction(Actions.delay(actor.getAnimationDelay(openAnimation), Actions.run(() -> {
            actor.playAnimation(standbyAnimation, true);
        })));
    }


    @Override
    public void act(RollBall rollBall, float delta) {
        ShellActorDrawer shellActorDrawer = flowerDrawerHashMap.get(rollBall);
        if (shellActorDrawer == null) {
            return;
        }
        shellActorDrawer.act(rollBall, delta);
    }

    @Override
    public void draw(BallRollAnimation ani, Batch batch, float delta) {
        // This lazy creation is the only place entries are added to the map.
        if (!flowerDrawerHashMap.containsKey(ani.rollBall)) {
            flowerDrawerHashMap.put(ani.rollBall, new ShellActorDrawer());
        }
        ShellActorDrawer skeletonActor = flowerDrawerHashMap.get(ani.rollBall);

        if (skeletonActor == null) {
            return;
        }
        skeletonActor.draw(ani, batch, delta);
    }

    private static class ShellActorDrawer extends BallDrawer {
        private final SkeletonActorExtend actor;

        ShellActorDrawer() {
            actor = RM.loadSpine("images/game/balleffect/ball_shell/Beike_ball.json");
            actor.playAnimation(STANDBY_CLOSE, true);
        }

        @Override
        public void act(RollBall rollBall, float delta) {
            actor.act(delta);
        }

        @Override
        public void draw(BallRollAnimation ani, Batch batch, float delta) {
            ShellActorDrawer shellActorDrawer = this;
            ani.centerActorToBall(shellActorDrawer.actor);
            shellActorDrawer.actor.draw(batch, delta);
        }
    }
}
