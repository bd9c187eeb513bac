/*
 * Plays a one-shot particle burst for an eliminated base-color ball and lowers
 * GameElementHelper.ballBombCount. The particle folder is chosen by colorIndex plus one, so index
 * 0 loads ball1. The group removes itself when the particle completes. Separately, a 0.2 second
 * delayed action calls animationDone, which decrements the counter. The constructor never
 * increments it.
 */
package com.badlogic.gdx.game.ui;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.actor.ParticleEffectActor;
import com.badlogic.gdx.apis.CallBackObj;
import com.badlogic.gdx.game.helpers.gamehelpers.GameElementHelper;
import com.badlogic.gdx.mgr.RM;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.particle.GIParticleActor;
import com.badlogic.gdx.util.StringUtil;

/** 消基色球时的消除效果
 */
public class BaseColorBallEliminatedActor extends Group {

    final GameElementHelper helperElement;

    public BaseColorBallEliminatedActor(final GameElementHelper helperElement, int colorIndex) {
        this.helperElement = helperElement;

        // Children are drawn without this group's transform, since the group itself is never
        // scaled or rotated.
        setTransform(false);

        GIParticleActor particle = RM.createParticle(StringUtil.format("images/game/balleffect/ball_basecolor/ball%d/jd-po1-hong", colorIndex+1));
        particle.setLoop(false);
        addActor(particle);

        particle.start();
        particle.completeCall = new CallBackObj<ParticleEffectActor>() {
            @Override
            public void call(ParticleEffectActor obj) {
                BaseColorBallEliminatedActor.this.remove();
            }
        };

        addAction(Actions.delay(0.2f, new CallAction() {
            @Override
            public void call() {
                animationDone();
            }
        }));
    }

    /**
     * Protected so a subclass can change what finishing the burst does to the shared counter.
     */
    protected void animationDone() {
        helperElement.ballBombCount--;
    }
}
