/*
 * Runs a two-shot tutorial step. A fixed sequence with one special ball is queued, and the
 * shooter's two balls get set colors. After half a second, showPointClick marks the gap between
 * the last two balls of the first engine. Each press fires at this.pos. The first press hands the
 * second gap to nextCommonShot, and the second press fades guideG out and calls guideDone.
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

public class GuideStepTricolor extends GuideStepBase {
    /**
     * 0 until the first shot, then 1; a press that finds 1 ends the guide.
     */
    int stepIndex = 0;
    /**
     * The special ball queued third in guideStepInitBalls.
     */
    RollBall targetBall;
    /**
     * The point each press aims the shooter at.
     */
    Vector2 pos;

    @Override
    protected void childStartGuide() {
        final RollBall ball1 = (RollBall) shooter.getCurrentBall();
        final RollBall ball2 = (RollBall) shooter.getNextBall();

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
        targetBall = new RollBall(63);
        inGameBallData.addCustomBallSets(
                new RollBall(0),
                new RollBall(0),
                targetBall,
                new RollBall(3),
                new RollBall(3),
                new RollBall(0)
        );
    }

    void showPointClick()
    {
        Engine engine = engines[0];
        int ballCount = engine.getBallArraySize();
        RollBall mBall1 = engine.getBallArray().get(ballCount-1);
        RollBall mBall2 = engine.getBallArray().get(ballCount-2);
        RollBall mBall3 = engine.getBallArray().get(ballCount-3);
        RollBall mBall4 = engine.getBallArray().get(ballCount-4);
        // With ballCount 6, pos lies between indices 5 and 4 and mPos1 between 3 and 2.
        this.pos = getCenterPos(mBall1, mBall2);
        Vector2 mPos1 = getCenterPos(mBall3, mBall4);

        GuideMask mask = new GuideMask();
        guideG.addActor(mask);

        FixLabel[] fl = {lbTxt(S.guide.tricolor, 480, 110, this.pos.x, this.pos.y)};
        final Image[] picPoint = {pointPic(this.pos.x, this.pos.y, 45)};

        mask.pointTo(this.pos.x, this.pos.y, 120, 120);
        mask.touchCall = (b) -> {
            // Only a true value fires a shot, and not while guideG still runs an action.
            if (!b) return;
            if (guideG.hasActions()) {
                return;
            }

            layerGame.helperInput().shooterAimAt(this.pos.x, this.pos.y);
            layerGame.helperInput().shootAction();

            // The old label and pointer go before either branch. The next press removes whatever
            // fl[0] and picPoint[0] hold then, and it aims at this.pos as it is then.
            fl[0].remove();
            picPoint[0].remove();
            if (stepIndex==0)
            {
                stepIndex = 1;

                nextCommonShot(1, S.guide.tricolor, fl, picPoint, mask, mPos1, this.pos);

                return;
            }

            guideG.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.5f), new CallAction(){
                @Override
                public void call() {
                    guideDone();
                }
            }));
        };
    }

}
