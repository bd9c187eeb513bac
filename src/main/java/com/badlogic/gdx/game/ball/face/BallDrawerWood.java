/*
 * Draws a wood ball as one of four images that each instance loads, chosen by the ball's stepHp.
 * act and draw both go through getNowActor, so only the image for the current stepHp is advanced
 * and drawn, centered on the ball. showWoodParticle is a separate static call that adds a new
 * particle actor to the given ball.
 */
package com.badlogic.gdx.game.ball.face;

import com.badlogic.gdx.game.ball.BallRollAnimation;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.StringUtil;

import org.cnoom.gdx.util.GroupUtil;

/**
 * 木头
 */
public class BallDrawerWood extends BallDrawer {
    Image[] images = new Image[4];

    public BallDrawerWood() {
        for (int i = 0; i < images.length; i++) {
            images[i] = RM.image(StringUtil.format("images/game/balleffect/ball_wood/nei-mutong%d.png", i + 1));
        }
    }

    private Actor getNowActor(int step) {
        Actor now;
        // stepHp 0 picks images[3] and stepHp 2 picks images[1]. Values of 3 or more and negatives
        // fall through to images[0], the first file.
        switch (step) {
            case 0:
                now = images[3];
                break;
            case 1:
                now = images[2];
                break;
            case 2:
                now = images[1];
                break;
            default:
                now = images[0];
        }
        return now;
    }

    public static void showWoodParticle(RollBall ball) {
        GIParticleActor giParticleActor = RM.createParticle("images/game/balleffect/ball_wood/particle/Pontoon");
        GroupUtil.addActor(ball, giParticleActor);
        // A new particle actor is created on every call, so repeated calls add separate particles
        // to the ball.
        giParticleActor.oncePlayRemove();
    }

    @Override
    public void act(RollBall rollBall, float delta) {
        getNowActor(rollBall.stepHp).act(delta);
    }

    @Override
    public void draw(BallRollAnimation ani, Batch batch, float delta) {
        Actor now = getNowActor(ani.rollBall.stepHp);

        ani.centerActorToBall(now);
        now.draw(batch, delta);
    }
}
