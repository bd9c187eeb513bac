/*
 * Builds the ice guide step. guideStepInitBalls queues eight custom balls, one of them with an ice
 * value. childStartGuide colours the shooter's current and next balls 0 and 3, then schedules
 * showPointClick after half a second on guideG. showPointClick masks and labels the ball at size -
 * 5 in engine 0 and gives the tap to createCommonCall for that point.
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

public class GuideStepIce extends GuideStepBase {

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
        RollBall b = new RollBall(0);
        // The ice value is set through the ball's append object. This fifth queued entry is the
        // only one that has it.
        b.append.setIce(1);
        inGameBallData.addCustomBallSets(
                new RollBall(1),
                new RollBall(1),
                new RollBall(1),
                new RollBall(3),
                b,
                new RollBall(3),
                new RollBall(0),
                new RollBall(1)
        );
    }

    void showPointClick() {
        Engine engine = engines[0];
        int size = engine.getBallArraySize();
        // size - 5 in engine 0's array means index 3 when it holds eight balls. At least five
        // balls are needed, or the index is negative and the lookup fails.
        Actor ball0 = engine.getBallArray().get(size - 5);
        Vector2 pos = new Vector2(ball0.getX(Align.center), ball0.getY(Align.center));

        GuideMask guideMask = new GuideMask();
        guideG.addActor(guideMask);
        guideMask.pointTo(pos.x, pos.y, 120, 120);
        lbTxt(S.guide.ice, 300, 110, pos.x, pos.y);
        pointPic(pos.x, pos.y, 45);

        guideMask.touchCall = createCommonCall(pos);

    }

}
