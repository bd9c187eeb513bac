/*
 * Builds the colour-change guide step. guideStepInitBalls queues eight custom balls, one of which
 * gets a discolour time. childStartGuide sets both shooter balls to colour 3 and queues a
 * half-second delay on guideG, after which showPointClick runs. showPointClick masks the screen
 * around one ball of engine 0, shows the colorChange text and a pointer there, and passes touch
 * handling to createCommonCall for that position.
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

public class GuideStepColorChange extends GuideStepBase {
    @Override
    protected void childStartGuide() {
        RollBall currentBall = (RollBall) shooter.getCurrentBall();
        RollBall nextBall = (RollBall) shooter.getNextBall();
        currentBall.setBallColor(3);
        nextBall.setBallColor(3);
        // Both the current and the next ball have this flag cleared, so the two balls the guide
        // shoots are treated the same.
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
        RollBall b = new RollBall(3);
        // Only this fifth entry of the queued set gets setDiscolorTime(4); every other entry uses
        // the plain constructor.
        b.setDiscolorTime(4);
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
        // The index counts back from the end of engine 0's ball array. With eight balls, size - 5
        // is index 3. With fewer than five balls the index goes negative and the lookup fails.
        Actor targetActor = engine.getBallArray().get(size - 5);
        Vector2 pos = new Vector2(targetActor.getX(Align.center), targetActor.getY(Align.center));

        GuideMask guideMask = new GuideMask();
        guideG.addActor(guideMask);
        guideMask.pointTo(pos.x, pos.y, 120, 120);
        lbTxt(S.guide.colorChange, 300, 110, pos.x, pos.y);
        pointPic(pos.x, pos.y, 45);

        guideMask.touchCall = createCommonCall(pos);

    }

}
