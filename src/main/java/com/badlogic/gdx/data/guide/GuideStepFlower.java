/*
 * Builds the flower guide step as a two-shot sequence. guideStepInitBalls queues six custom balls,
 * and childStartGuide colours both shooter balls 0 before scheduling showPointClick after half a
 * second. showPointClick computes two aim points from the last four balls of engine 0. Its touch
 * handler then fires at the first point, uses nextCommonShot to set up the second, and ends the
 * guide through guideDone after the next hit.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;

public class GuideStepFlower extends GuideStepBase {

    /**
     * Set by the first accepted tap. The handler reads it to choose between moving to the second
     * shot and finishing the step.
     */
    boolean isLastGuide = false;

    @Override
    protected void childStartGuide() {
        RollBall currentBall = (RollBall) shooter.getCurrentBall();
        RollBall nextBall = (RollBall) shooter.getNextBall();
        currentBall.setBallColor(0);
        nextBall.setBallColor(0);
        currentBall.isActUpdateCheckStagePause = false;
        nextBall.isActUpdateCheckStagePause = false;
        guideG.addAction(Actions.sequence(Actions.delay(0.5f), new CallAction() {
            @Override
            public void call() {
                showPointClick();
            }
        }));
    }

    @Override
    protected void guideStepInitBalls() {
        RollBall b = new RollBall(36);
        inGameBallData.addCustomBallSets(
                new RollBall(0),
                new RollBall(0),
                b,
                new RollBall(0),
                new RollBall(0),
                new RollBall(1)
        );
    }

    void showPointClick() {
        Engine engine = engines[0];
        int size = engine.getBallArraySize();
        RollBall target0 = engine.getBallArray().get(size - 1);
        RollBall target1 = engine.getBallArray().get(size - 2);

        RollBall t_0 = engine.getBallArray().get(size - 3);
        RollBall t_1 = engine.getBallArray().get(size - 4);

        // pos comes from the last two balls and secondPos from the two before them. The array
        // therefore needs at least four balls.
        Vector2 pos = getCenterPos(target0, target1);
        Vector2 secondPos = getCenterPos(t_0, t_1);

        GuideMask guideMask = new GuideMask();
        guideG.addActor(guideMask);
        guideMask.pointTo(pos.x, pos.y, 120, 120);
        FixLabel lb = lbTxt(S.guide.flower, 480, 110, pos.x, pos.y);
        Image img = pointPic(pos.x, pos.y, 45);

        // A captured local cannot be reassigned, so single-slot arrays give the lambda a slot it
        // can read at each tap. Each accepted tap removes whatever label and image are in slot 0.
        FixLabel[] labels = {lb};
        Image[] images = {img};
        guideMask.touchCall = hit -> {
            if (!hit) return;
            // Taps are ignored while guideG still runs an action, such as the starting delay or
            // the closing fade, so a shot cannot fire twice during a transition.
            if (guideG.hasActions()) return;
            layerGame.helperInput().shooterAimAt(pos.x, pos.y);
            layerGame.helperInput().shootAction();
            labels[0].remove();
            images[0].remove();

            // The first accepted tap passes secondPos and pos to nextCommonShot with 3. The second
            // tap fades guideG out over 0.1 s, waits 0.5 s, then calls guideDone.
            if (!isLastGuide) {
                isLastGuide = true;
                nextCommonShot(3, S.guide.flower, labels, images, guideMask, secondPos, pos);
            } else {
                guideG.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.5f), new CallAction() {
                    @Override
                    public void call() {
                        guideDone();
                    }
                }));
            }

        };

    }

}
