/*
 * Runs a one-shot tutorial step. A fixed ball sequence with one special ball is queued, and the
 * shooter's current and next balls get set colors. Half a second later, showPointClick masks the
 * center of one ball near the end of the first engine's array, shows the lava text and a pointer
 * there, and leaves press handling to createCommonCall.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.constants.S;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.actors.GuideMask;
import com.badlogic.gdx.utils.Align;

public class GuideStepSkeleton extends GuideStepBase {
    @Override
    protected void childStartGuide() {
        RollBall ball1 = (RollBall) shooter.getCurrentBall();
        RollBall ball2 = (RollBall) shooter.getNextBall();
        ball1.setBallColor(0);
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

        RollBall ballSpecial = new RollBall(25);
        inGameBallData.addCustomBallSets(
                new RollBall(1),
                new RollBall(1),
                new RollBall(1),
                new RollBall(3),
                ballSpecial,
                new RollBall(3),
                new RollBall(0),
                new RollBall(1)
        );
    }

    void showPointClick()
    {
        Engine engine = engines[0];
        int ballCount = engine.getBallArraySize();
        // The index counts back from the end of the array as it is when the delay fires; with
        // ballCount 8 it is index 3.
        RollBall mBall4 = engine.getBallArray().get(ballCount-5);
        Vector2 mPos4 = new Vector2(mBall4.getX(Align.center), mBall4.getY(Align.center));

        GuideMask mask = new GuideMask();
        guideG.addActor(mask);
        mask.pointTo(mPos4.x, mPos4.y, 120, 120);

        //引导字
        lbTxt(S.guide.lava, 300, 110, mPos4.x, mPos4.y);

        //小手
        pointPic(mPos4.x, mPos4.y, 45);

        // The same point drives the mask cutout, the label, the pointer and the shot handler, so
        // moving the target only needs mPos4 changed.
        mask.touchCall = createCommonCall(mPos4);
    }
}
