/*
 * Builds the magic guide step. guideStepInitBalls queues eight custom balls, including one built
 * with value 92. childStartGuide colours the shooter's current and next balls 1 and 3 and
 * schedules showPointClick after half a second on guideG. showPointClick targets the midpoint
 * between two balls near the end of engine 0's array, shows the magic text and a pointer, and
 * passes touch handling to createCommonCall.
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

public class GuideStepMagic extends GuideStepBase {

    @Override
    protected void childStartGuide() {
        RollBall currentBall = (RollBall) shooter.getCurrentBall();
        RollBall nextBall = (RollBall) shooter.getNextBall();
        currentBall.setBallColor(1);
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
                new RollBall(92),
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
        // The two balls are read at size - 2 and size - 3. With eight balls these are indices 6
        // and 5, so at least three balls must be present.
        Actor ball0 = engine.getBallArray().get(size - 2);
        Actor ball1 = engine.getBallArray().get(size - 3);
        Vector2 pos1 = new Vector2(ball0.getX(Align.center), ball0.getY(Align.center));
        Vector2 pos2 = new Vector2(ball1.getX(Align.center), ball1.getY(Align.center));
        // Halfway between the two centres: for example, x values of 400 and 340 give 400 + (340 -
        // 400) / 2 = 370. The same formula gives y.
        pos.x = pos1.x + (pos2.x - pos1.x) / 2;
        pos.y = pos1.y + (pos2.y - pos1.y) / 2;

        GuideMask guideMask = new GuideMask();
        guideG.addActor(guideMask);
        guideMask.pointTo(pos.x, pos.y, 120, 120);
        // The label here uses a width of 480 instead of the 300 used by the single-ball steps.
        lbTxt(S.guide.magic, 480, 110, pos.x, pos.y);
        pointPic(pos.x, pos.y, 45);

        guideMask.touchCall = createCommonCall(pos);

    }

}
