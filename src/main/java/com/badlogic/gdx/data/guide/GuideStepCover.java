/*
 * Builds the cover guide step. guideStepInitBalls queues eight custom balls, one of them with a
 * cover value set. childStartGuide sets the shooter's current ball to colour 0 and the next ball
 * to colour 3. It then schedules showPointClick after half a second on guideG. showPointClick
 * masks and labels one ball of engine 0 and gives the tap to createCommonCall.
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

// 包装包覆
public class GuideStepCover extends GuideStepBase {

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
        RollBall b = new RollBall(1);
        // The cover value is set through the ball's append object before the set is queued. The
        // other seven balls carry no such setting.
        b.append.setCover(1);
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
        // The ball is picked as size - 5 in engine 0's array, so eight balls give index 3. The
        // array must hold at least five balls. The ball's centre, read with Align.center, becomes
        // the single point used by the mask, label, pointer and tap callback.
        Actor ball0 = engine.getBallArray().get(size - 5);
        Vector2 pos = new Vector2(ball0.getX(Align.center), ball0.getY(Align.center));

        GuideMask guideMask = new GuideMask();
        guideG.addActor(guideMask);
        guideMask.pointTo(pos.x, pos.y, 120, 120);
        lbTxt(S.guide.cover, 300, 110, pos.x, pos.y);
        pointPic(pos.x, pos.y, 45);

        guideMask.touchCall = createCommonCall(pos);

    }

}
