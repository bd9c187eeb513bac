/*
 * Builds the first-shoot guide step. guideStepInitBalls queues eight plain custom balls.
 * childStartGuide colours the shooter's current and next balls 0 and 3, then waits half a second
 * on guideG before calling showPointClick. showPointClick aims the mask, the firstShoot text and
 * the pointer at the gap between two adjacent balls of engine 0, and lets createCommonCall handle
 * the tap there.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;
import com.badlogic.gdx.utils.Align;

public class GuideStepFirstShoot extends GuideStepBase {

    @Override
    protected void childStartGuide() {
        RollBall currentBall = (RollBall) shooter.getCurrentBall();
        RollBall nextBall = (RollBall) shooter.getNextBall();
        currentBall.setBallColor(0);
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
        inGameBallData.addCustomBallSets(
                new RollBall(1),
                new RollBall(1),
                new RollBall(1),
                new RollBall(0),
                new RollBall(0),
                new RollBall(3),
                new RollBall(3),
                new RollBall(1)
        );
    }

    void showPointClick() {
        Engine engine = engines[0];
        int size = engine.getBallArraySize();
        Vector2 pos = new Vector2();
        // Two neighbouring balls are read from the end of engine 0's array, at size - 4 and size -
        // 5. With eight balls these are indices 4 and 3, so the array needs at least five entries.
        Actor ball0 = engine.getBallArray().get(size - 4);
        Actor ball1 = engine.getBallArray().get(size - 5);
        Vector2 pos1 = new Vector2(ball0.getX(Align.center), ball0.getY(Align.center));
        Vector2 pos2 = new Vector2(ball1.getX(Align.center), ball1.getY(Align.center));
        // The target is the midpoint of the two ball centres: pos1 plus half the difference. For
        // example, centres at x 100 and 160 give x 130; y is derived the same way.
        pos.x = pos1.x + (pos2.x - pos1.x) / 2;
        pos.y = pos1.y + (pos2.y - pos1.y) / 2;

        GuideMask guideMask = new GuideMask();
        guideG.addActor(guideMask);
        guideMask.pointTo(pos.x, pos.y, 120, 120);
        lbTxt(S.guide.firstShoot, 300, 110, pos.x, pos.y);
        pointPic(pos.x, pos.y, 45);

        guideMask.touchCall = createCommonCall(pos);

    }

}
