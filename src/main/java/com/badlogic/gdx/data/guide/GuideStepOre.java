/*
 * Builds the ore guide step, a three-tap flow whose progress is tracked in stepIndex. The first
 * tap shoots and uses nextCommonShot to set up a second target. The second tap hides guideG, calls
 * guideStepToGame, and one second later starts showRollBal. showRollBal polls every frame until
 * targetBall has closed up on the ball before it, then resumes the guide and sets up a third shot.
 * The third tap fades the guide out and calls guideDone. The fields pos, targetBall and stepIndex
 * are shared between the touch handler and the polling action.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;
import com.badlogic.gdx.uibase.extendcls.actors.ui.FixLabel;
import com.badlogic.gdx.utils.Array;

public class GuideStepOre extends GuideStepBase {

    /**
     * Read by the touch handler at every tap. The recomputation in showRollBal therefore moves
     * where the last shot aims.
     */
    Vector2 pos;
    /**
     * Assigned in guideStepInitBalls. isCollection looks it up by identity, so it must be the same
     * instance that was queued.
     */
    RollBall targetBall;
    /**
     * Takes the values 0, 1 and 2. Each accepted tap moves it forward by one until it reaches 2.
     */
    int stepIndex = 0;

    /**
     * Checks each engine's array for targetBall by reference. An engine is skipped if it lacks the
     * ball or holds it at index 0, since there is no ball before it. The method returns true when
     * targetBall's position exceeds its predecessor's by at most 30. For example, positions 250
     * and 225 differ by 25, which gives true. If no engine qualifies, the result is false.
     */
    private boolean isCollection() {
        for (Engine engine : engines) {
            Array<RollBall> array = engine.getBallArray();
            if (!array.contains(targetBall, true)) continue;
            int index = array.indexOf(targetBall, true);
            if (index == 0) continue;
            RollBall perBall = array.get(index - 1);
            if (targetBall.getPos() - perBall.getPos() <= 30) return true;
        }
        return false;
    }

    private void showRollBal(FixLabel[] guideLabels, Image[] guideImages, GuideMask guideMask) {
        // The action runs on each act call of targetBall. Returning false keeps it polling.
        // Returning true after the guide is restored ends the action, so the resume and the
        // nextCommonShot setup happen only once.
        targetBall.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (isCollection()) {
                    layerGame.helperFlow().resumeGuide();
                    guideG.setVisible(true);
                    Engine engine = engines[0];
                    int size = engine.getBallArray().size;
                    RollBall target0 = engine.getBallArray().get(size - 1);
                    RollBall target1 = engine.getBallArray().get(size - 2);
                    // The new aim point comes from engine 0's last two balls as they stand now. It
                    // is stored in the field so the next tap aims there.
                    pos = getCenterPos(target0, target1);
                    nextCommonShot(3, S.guide.ore, guideLabels, guideImages, guideMask, pos, pos);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void childStartGuide() {
        RollBall currentBall = (RollBall) shooter.getCurrentBall();
        RollBall nextBall = (RollBall) shooter.getNextBall();
        currentBall.setBallColor(3);
        nextBall.setBallColor(3);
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
        targetBall = new RollBall(41);
        inGameBallData.addCustomBallSets(
                new RollBall(3),
                new RollBall(3),
                targetBall,
                new RollBall(3),
                new RollBall(3),
                new RollBall(1),
                new RollBall(1)
        );
    }

    void showPointClick() {
        Engine engine = engines[0];
        int size = engine.getBallArraySize();
        // pos comes from the last two balls and secondPos from the two before them. The array must
        // hold at least four balls.
        RollBall target0 = engine.getBallArray().get(size - 1);
        RollBall target1 = engine.getBallArray().get(size - 2);

        RollBall t_0 = engine.getBallArray().get(size - 3);
        RollBall t_1 = engine.getBallArray().get(size - 4);

        pos = getCenterPos(target0, target1);
        Vector2 secondPos = getCenterPos(t_0, t_1);

        GuideMask guideMask = new GuideMask();
        guideG.addActor(guideMask);
        FixLabel[] guideLabels = {lbTxt(S.guide.ore, 480, 110, pos.x, pos.y)};
        Image[] guideImages = {pointPic(pos.x, pos.y, 45)};
        guideMask.pointTo(pos.x, pos.y, 120, 120);

        guideMask.touchCall = hit -> {
            if (!hit) return;
            // Taps that miss, or that arrive while guideG still runs its start delay or closing
            // fade, are ignored. The shot is not fired twice.
            if (guideG.hasActions()) return;
            layerGame.helperInput().shooterAimAt(pos.x, pos.y);
            layerGame.helperInput().shootAction();
            guideLabels[0].remove();
            guideImages[0].remove();
            if (stepIndex == 0) {
                stepIndex = 1;
                nextCommonShot(1, S.guide.ore, guideLabels, guideImages, guideMask, secondPos, pos);
            } else if (stepIndex == 1) {
                stepIndex = 2;
                // On the second tap the guide overlay is hidden and control goes back to the game.
                // The one-second delay on layerGame holds off the check until play has restarted;
                // showRollBal then brings the guide back.
                guideG.setVisible(false);
                layerGame.helperFlow().guideStepToGame();
                layerGame.addAction(Actions.delay(1, Actions.run(() -> showRollBal(guideLabels, guideImages, guideMask))));
            } else {
                // Reached when stepIndex is 2: fade guideG out over 0.1 s, wait 0.5 s, then call
                // guideDone.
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
