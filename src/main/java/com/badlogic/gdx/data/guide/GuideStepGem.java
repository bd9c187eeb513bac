/*
 * Builds the gem guide step as a single shot. guideStepInitBalls queues four custom balls.
 * childStartGuide colours only the shooter's current ball and waits half a second on guideG before
 * showPointClick. showPointClick points the mask, gem text and pointer at the centre derived from
 * engine 0's last two balls. Its own touch handler fires once and then finishes the guide.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;

public class GuideStepGem extends GuideStepBase {

    @Override
    protected void childStartGuide() {
        RollBall currentBall = (RollBall) shooter.getCurrentBall();
        // Unlike the other steps, only the current ball is set here; the next ball is left
        // unchanged.
        currentBall.setBallColor(0);
        currentBall.isActUpdateCheckStagePause = false;
        guideG.addAction(Actions.sequence(Actions.delay(0.5f), new CallAction() {
            @Override
            public void call() {
                showPointClick();
            }
        }));
    }

    @Override
    protected void guideStepInitBalls() {
        RollBall b = new RollBall(42);
        inGameBallData.addCustomBallSets(
                new RollBall(0),
                new RollBall(0),
                b,
                new RollBall(1)
        );
    }

    void showPointClick() {
        Engine engine = engines[0];
        int size = engine.getBallArraySize();
        RollBall target0 = engine.getBallArray().get(size - 1);
        RollBall target1 = engine.getBallArray().get(size - 2);
        // getCenterPos combines the last two balls of engine 0, so the array needs at least two
        // entries.
        Vector2 pos = getCenterPos(target0, target1);


        GuideMask guideMask = new GuideMask();
        guideG.addActor(guideMask);
        guideMask.pointTo(pos.x, pos.y, 120, 120);
        lbTxt(S.guide.gem, 480, 110, pos.x, pos.y);
        pointPic(pos.x, pos.y, 45);

        guideMask.touchCall = hit -> {
            if (!hit) return;
            // A tap outside the target, or a tap while guideG still has a pending action, is
            // ignored. This includes the fade queued below, so repeated taps do not shoot again.
            // An accepted tap aims at pos, shoots, fades guideG out over 0.1 s, and calls
            // guideDone half a second later.
            if (guideG.hasActions()) return;
            layerGame.helperInput().shooterAimAt(pos.x, pos.y);
            layerGame.helperInput().shootAction();
            guideG.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.5f), new CallAction() {
                @Override
                public void call() {
                    guideDone();
                }
            }));
        };

    }

}
