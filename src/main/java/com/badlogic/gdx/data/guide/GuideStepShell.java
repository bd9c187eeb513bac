/*
 * Runs a two-shot tutorial step. guideStepInitBalls queues a fixed ball sequence with one special
 * ball. childStartGuide sets the colors of the shooter's current and next balls and, after half a
 * second on guideG, calls showPointClick. That method masks a gap between two balls in the first
 * engine's array and fires the shooter there on each press. The first press moves the marker to a
 * second gap, and the second fades guideG out and ends the guide.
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

import java.util.concurrent.atomic.AtomicInteger;

public class GuideStepShell extends GuideStepBase {
    @Override
    protected void childStartGuide() {
        final RollBall ball1 = (RollBall) shooter.getCurrentBall();
        final RollBall ball2 = (RollBall) shooter.getNextBall();

        ball1.setBallColor(1);
        ball2.setBallColor(3);

        ball1.isActUpdateCheckStagePause = false;
        ball2.isActUpdateCheckStagePause = false;

        guideG.addAction(Actions.sequence(Actions.delay(0.5f), new CallAction(){
            @Override
            public void call() {
                showPointClick();
            }
        }));
    }
    @Override
    protected void guideStepInitBalls() {
        RollBall ballSpecial = new RollBall(31);
        inGameBallData.addCustomBallSets(
                new RollBall(1),
                new RollBall(1),
                new RollBall(1),
                ballSpecial,
                new RollBall(3),
                new RollBall(3),
                new RollBall(1)
        );
    }

    void showPointClick()
    {
        Engine engine = engines[0];
        int ballCount = engine.getBallArraySize();
        // ballCount is read once, so both targets come from the array as it is before any shot;
        // with ballCount 7 this takes indices 5 and 4.
        Vector2 mPosLink = getCenterPos(engine.getBallArray().get(ballCount-2), engine.getBallArray().get(ballCount-3));


        GuideMask mask = new GuideMask();
        guideG.addActor(mask);
        mask.pointTo(mPosLink.x, mPosLink.y, 120, 120);

                // One-element arrays let the lambda replace the label and pointer, because
                // captured locals must be effectively final.
                final FixLabel[] lb = {lbTxt(S.guide.shell, 480, 110, mPosLink.x, mPosLink.y)};
                final Image[] sit = {pointPic(mPosLink.x, mPosLink.y, 45)};

                // Counts presses that fired a shot; it is a mutable holder for the same reason as
                // the arrays above.
                final AtomicInteger shotTimes = new AtomicInteger();
                mask.touchCall = (b) -> {
                    if (b) {
                        // Presses do nothing while guideG still runs an action, such as the
                        // closing fade.
                        if (guideG.hasActions()) {
                            return;
                        }
                        layerGame.helperInput().shooterAimAt(mPosLink.x, mPosLink.y);
                        layerGame.helperInput().shootAction();
                        shotTimes.getAndIncrement();

                        lb[0].remove();
                        sit[0].remove();
                        // Uses the count taken before the first shot: with ballCount 7 the next
                        // gap lies between indices 2 and 1.
                        mPosLink.set(getCenterPos(engine.getBallArray().get(ballCount-5), engine.getBallArray().get(ballCount-6)));
                        lb[0] = lbTxt(S.guide.shell, 480, 110, mPosLink.x, mPosLink.y);
                        sit[0] = pointPic(mPosLink.x, mPosLink.y, 45);
                        mask.pointTo(mPosLink.x, mPosLink.y, 120, 120);

                        // After one shot the count is 1 and the handler waits for another press.
                        // The second press makes it 2 and starts the fade, after the marker has
                        // already moved.
                        if (shotTimes.get() <= 1) return;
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
