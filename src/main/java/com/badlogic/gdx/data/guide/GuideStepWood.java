/*
 * Runs a three-shot tutorial step around a special ball, targetBall. The first press fires at the
 * gap between the last two balls and hands the next gap to nextCommonShot. The second press hides
 * guideG, returns play to the game, and a second later attaches a watcher to targetBall. The
 * watcher waits until targetBall is within 30 of the ball in front of it. It then resumes the
 * guide and shows it again with a new target, and the third press fades out and calls guideDone.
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

public class GuideStepWood extends GuideStepBase {
    int stepIndex = 0;
    RollBall targetBall;
    Vector2 pos;



    /**
     * Scans every engine's array by identity. It returns true once targetBall has a ball in front
     * of it at most 30 ahead in getPos, and false if targetBall is first in its array or in no
     * array.
     */
    private boolean isCollection(){
        for (Engine engine : engines) {
            Array<RollBall> array = engine.getBallArray();
            // 检查是否包含该对象
            if (array.contains(targetBall, true)) {
                int index = array.indexOf(targetBall, true);
                if (index == 0) continue;
                RollBall frontBall = array.get(index - 1);
                // For example, positions 250 and 225 differ by 25, which counts as closed up.
                if(targetBall.getPos() - frontBall.getPos() <= 30.0f)
                    return true;
            }
        }
        return false;
    }

    /**
     * Attaches an Action to targetBall that calls isCollection every frame. When that returns
     * true, it resumes the guide and aims the next shot at the gap between the last two balls of
     * the first engine as they are then.
     */
    private void showRollBal(FixLabel[] fl, Image[] picPoint, GuideMask gkMask){
        targetBall.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if(isCollection()){
                    layerGame.helperFlow().resumeGuide();
                    guideG.setVisible(true);
                    Engine engine = engines[0];
                    int ballCount = engine.getBallArray().size;
                    RollBall mBall1 = engine.getBallArray().get(ballCount-1);
                    RollBall mBall2 = engine.getBallArray().get(ballCount-2);
                    pos = getCenterPos(mBall1, mBall2);
                    nextCommonShot(3, S.guide.wood, fl, picPoint, gkMask, pos, pos);
                    // Returning true ends the watcher so the resume runs once; false keeps it
                    // polling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void childStartGuide() {
        final RollBall ball1 = (RollBall) shooter.getCurrentBall();
        final RollBall ball2 = (RollBall) shooter.getNextBall();

        ball1.setBallColor(3);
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
        targetBall = new RollBall(62);
        inGameBallData.addCustomBallSets(
                new RollBall(3),
                new RollBall(3),
                targetBall,
                new RollBall(3),
                new RollBall(3),
                new RollBall(1),
                new RollBall(1),
                new RollBall(3)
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
        // With ballCount 8, pos lies between indices 7 and 6 and mPos1 between 5 and 4.
        this.pos = getCenterPos(mBall1, mBall2);
        Vector2 mPos1 = getCenterPos(mBall3, mBall4);

        GuideMask mask = new GuideMask();
        guideG.addActor(mask);

        FixLabel[] fl = {lbTxt(S.guide.wood, 480, 110, this.pos.x, this.pos.y)};
        final Image[] picPoint = {pointPic(this.pos.x, this.pos.y, 45)};

        mask.pointTo(this.pos.x, this.pos.y, 120, 120);
        mask.touchCall = (b) -> {
            if (!b) return;
            if (guideG.hasActions()) {
                return;
            }

            layerGame.helperInput().shooterAimAt(this.pos.x, this.pos.y);
            layerGame.helperInput().shootAction();

            fl[0].remove();
            picPoint[0].remove();
            if (stepIndex==0)
            {
                stepIndex = 1;
                nextCommonShot(1, S.guide.wood, fl, picPoint, mask, mPos1, this.pos);
                return;
            }

            // The second shot hands control back to the game with the guide hidden. The third
            // stage starts only when the watcher finds the balls closed up.
            if (stepIndex == 1) {
                stepIndex = 2;
                guideG.setVisible(false);
                layerGame.helperFlow().guideStepToGame();
                // The delay runs on layerGame, not guideG, so it does not count for the
                // guideG.hasActions guard.
                layerGame.addAction(Actions.delay(1, Actions.run(() -> showRollBal(fl, picPoint, mask))));
                return;
            }

            // Reached when stepIndex is 2, after the watcher has resumed the guide.
            guideG.addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.delay(0.5f), new CallAction(){
                @Override
                public void call() {
                    guideDone();
                }
            }));
        };
    }

}
