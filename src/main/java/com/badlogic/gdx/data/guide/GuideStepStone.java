/*
 * Runs a one-shot tutorial step. guideStepInitBalls queues a fixed sequence that includes ball
 * type 20, and childStartGuide colors the shooter's current and next balls and then calls
 * showPointClick after half a second. showPointClick aims the mask, the stone text and a pointer
 * at the midpoint between two balls near the end of the first engine's array. createCommonCall
 * then handles the press at that point.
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

public class GuideStepStone extends GuideStepBase {
    @Override
    protected void childStartGuide() {
        RollBall ball1 = (RollBall) shooter.getCurrentBall();
        RollBall ball2 = (RollBall) shooter.getNextBall();
        ball1.setBallColor(1);
        ball2.setBallColor(0);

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

        inGameBallData.addCustomBallSets(
                new RollBall(1),
                new RollBall(1),
                new RollBall(1),
                new RollBall(20),
                new RollBall(0),
                new RollBall(0),
                new RollBall(1),
                new RollBall(1)
        );
    }

    void showPointClick()
    {
        Engine engine = engines[0];
        int ballCount = engine.getBallArraySize();
        Vector2 mPos4 = new Vector2();
        // Both indices count back from the end of the array; with ballCount 8 they are 6 and 5.
        RollBall mBall4 = engine.getBallArray().get(ballCount-2);
        RollBall mBall5 = engine.getBallArray().get(ballCount-3);
        Vector2 mPosBall4 = new Vector2(mBall4.getX(Align.center), mBall4.getY(Align.center));
        Vector2 mPosBall5 = new Vector2(mBall5.getX(Align.center), mBall5.getY(Align.center));
        // Midpoint of the two centers: centers (100, 200) and (160, 240) give (130, 220).
        mPos4.x = mPosBall4.x + (mPosBall5.x-mPosBall4.x)/2;
        mPos4.y = mPosBall4.y + (mPosBall5.y-mPosBall4.y)/2;

        GuideMask mask = new GuideMask();
        guideG.addActor(mask);
        mask.pointTo(mPos4.x, mPos4.y, 120, 120);

        //引导字
        lbTxt(S.guide.stone, 480, 110, mPos4.x, mPos4.y);

        //小手
        pointPic(mPos4.x, mPos4.y, 45);

        // The handler gets the midpoint, so the shot aims at the gap the mask shows.
        mask.touchCall = createCommonCall(mPos4);
    }
}
