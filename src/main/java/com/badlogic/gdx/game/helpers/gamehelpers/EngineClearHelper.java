/*
 * Clears balls of many special kinds from the rolling chain held in the engine's ball array. Most
 * public clear methods play an effect, update the ball's hit counter (stepHp) or clear flag,
 * remove the ball from the array and the stage, award score, and queue engine.checkBallAttracted
 * after a short delay. Score goes through the private coordinate-based tryAddScore, whose reward
 * grows with the clearNums counter that every method here shares; callers reset it through
 * setClearNums. Lightning, snow, windmill and wood balls also affect nearby balls, found by array
 * index and checked by road position (getPos).
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.data.TargetType;
import com.badlogic.gdx.game.ball.BallWindmill;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.ball.face.BallDrawerBirdEgg;
import com.badlogic.gdx.game.ball.face.BallDrawerChomper;
import com.badlogic.gdx.game.ball.face.BallDrawerFlower;
import com.badlogic.gdx.game.ball.face.BallDrawerShell;
import com.badlogic.gdx.game.ball.face.BallDrawerTricolorBall;
import com.badlogic.gdx.game.ball.face.BallDrawerWood;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.RoadMoveType;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.game.helpers.GameRES;
import com.badlogic.gdx.game.shooter.ShooterGroup;
import com.badlogic.gdx.mgr.SM;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class EngineClearHelper {
    private final Engine engine;

    final private GameData gameData;
    final private GameElementHelper elementHelper;
    final private GameFlowHelper flowHelper;
    final private Array<RollBall> ballArray;

    private final GameEffectHelper effectHelper;

    /**
     * Running clear counter. Each coordinate-based tryAddScore call adds one, and clearColorBall
     * adds one more. The ball-based score is 10 * (clearNums + 1), so successive clears give 10,
     * 20, 30 and so on until setClearNums resets it.
     */
    private int clearNums = 0;

    /**
     * The engine's ball array is read once here and cached, so the neighbour scans below work on
     * that cached reference.
     */
    public EngineClearHelper(Engine pEngine,
                             GameElementHelper pGameElementHelper,
                             GameData pGameData,
                             GameFlowHelper gameFlowHelper,
                             EngineProcessorHelper pEngineProcessorHelper) {
        this.engine = pEngine;

        this.elementHelper = pGameElementHelper;
        this.gameData = pGameData;
        this.flowHelper = gameFlowHelper;

        this.ballArray = pEngine.getBallArray();

        this.effectHelper = pGameElementHelper.helperEffect;
    }

    /**
     * Walks the ball array from pCheckPos in direction step (+1 or -1) and collects, in order,
     * consecutive windmill balls that are not yet cleared. Each one must be less than 33 road
     * positions from the previous ball, starting with pFather. The walk stops at the array bounds,
     * at a cleared ball, at a non-windmill ball or at a gap of 33 or more.
     */
    private void checkClearNextWindmillBall(final int pCheckPos, final int step, int pFather, Array<RollBall> pResult) {
        int nextIndex = pCheckPos + step;
        if (nextIndex < 0
                || nextIndex >= ballArray.size) return;

        RollBall ball = ballArray.get(nextIndex);
        if (ball.isClear()) return;
        // The distance is measured from the last collected ball, not from the original windmill.
        // For example, positions 100, 70 and 40 chain together, but a ball at 37 after 70 stops
        // the walk.
        if (!ball.isWindmillBall() || Math.abs(ball.getPos() - pFather) >= 33) return;
        pResult.add(ball);
        // Recursion depth equals the length of the windmill run, so it is bounded by the size of
        // the ball array.
        checkClearNextWindmillBall(nextIndex, step, ball.getPos(), pResult);
    }

    private void readyCheckBallAttracted(float pDelay) {
        flowHelper.readyCheckBallAttracted(pDelay, engine);
    }

    /**
     * Does nothing when pCalcScore is false, so the clearNums counter is also left unchanged in
     * that case.
     */
    private void tryAddScore(RollBall ball, boolean pCalcScore) {
        if (!pCalcScore) return;

        // The score popup is placed 60 units above the ball's centre. The reward is read before
        // the counter increments, so with clearNums at 2 this adds 30.
        tryAddScore(ball.getX(Align.center), ball.getY(Align.center) + 60, 10 * (clearNums + 1));

        // On main levels, a score awarded for a ball that is not a colour ball is also reported
        // through the event helper's netLog.
        if (this.gameData.levelConfig.isMainLevel()) {//主线关卡
            if (!ball.isColorBall()) {//非法球消除
                this.elementHelper.layerGame.helperEvent().netLog("debug|addCommonScore|" + this.gameData.levelConfig.levelId + "|" + ball.getBallType());
            }
        }
    }

    private void updateShootBallColors() {
        gameData.ingameBallData.updateShootBallColors();
    }

    /**
     * Removes the bird ball at once, waits 0.5 seconds before checking chain attraction, and
     * reports a Bird elimination to the level targets.
     */
    public void clearBirdBall(RollBall ball, boolean pCalcScore) {
        ball.setClear(true);
        engine.getBallArray().removeValue(ball, true);
        ball.remove();

        effectHelper.showBird(ball);
        tryAddScore(ball, pCalcScore);
        readyCheckBallAttracted(0.5f);

        gameData.ingameData.ballEliminated(TargetType.Bird);
    }

    /**
     * Two-hit ball. The sound plays on every hit. The first hit (stepHp 1) only sets stepHp to 0,
     * and any later hit removes the egg.
     */
    public void clearBirdEgg(RollBall ball, boolean pCalcScore) {
        SM.se("sound/se/birdEggBalls.mp3");

        if (ball.stepHp == 1) {
            ball.stepHp = 0;
            return;
        }

        // Pending actions are cleared before the removal so nothing queued on the egg runs after
        // it leaves the chain.
        ball.clearActions();
        ball.setClear(true);
        engine.getBallArray().removeValue(ball, true);
        effectHelper.showBirdEggRemove(ball);
        BallDrawerBirdEgg.removeDraw(ball);
        ball.remove();

        tryAddScore(ball, pCalcScore);

        // Attraction is checked after 0.5 seconds so the gap closes once the removal effect has
        // had time to play.
        elementHelper.addAction(
                Actions.delay(0.5F,
                        Actions.run(engine::checkBallAttracted))
        );
    }

    /**
     * Removes a bubble ball without scheduling an attraction check, unlike most other removals
     * here.
     */
    public void clearBubbleBall(RollBall ball, boolean pCalcScore) {
        ball.setClear(true);
        engine.getBallArray().removeValue(ball, true);
        ball.remove();

        effectHelper.showBubbleRemove(ball);
        tryAddScore(ball, pCalcScore);
    }

    /**
     * Takes one cage layer off, and only if the ball is caged. The ball itself stays in the chain.
     */
    public void clearCage(RollBall ball) {
        if (ball.isCage()) {
            ball.reduceCage();
            effectHelper.cageReduce(ball);

            elementHelper.addAction(
                    Actions.delay(0.5F,
                            Actions.run(engine::checkBallAttracted)));
        }
    }

    /**
     * A chomper whose stepHp is 1 ignores the clear entirely: no sound, no score, no removal.
     */
    public void clearChomper(RollBall ball, boolean pCalcScore) {
        if (ball.stepHp == 1) return;

        SM.se("sound/se/butterflyBallEliminate.mp3");
        tryAddScore(ball, pCalcScore);
        ball.setClear(true);
        engine.getBallArray().removeValue(ball, true);
        ball.remove();

        BallDrawerChomper.removeAnimation(ball);

        effectHelper.showChomperRemove(ball);
    }

    /**
     * Handles an ordinary coloured ball. It flags the ball as cleared, scores it, applies its buff
     * and bumps clearNums. It does not remove the ball from the array here.
     */
    public void clearColorBall(RollBall pBallActor, boolean pShowBomb, boolean pCalcScore) {
        // Balls with a negative road position, or balls that are not colour balls, are skipped
        // with no effect.
        if (pBallActor.getPos() < 0) return;
        if (!pBallActor.isColorBall()) return;

        pBallActor.setClear(true);

        // When pCalcScore is true, clearNums goes up twice for this ball: once inside tryAddScore
        // and once at the end of this method.
        tryAddScore(pBallActor, pCalcScore);

        if (pShowBomb) {
            elementHelper.addBallBombActor(pBallActor.getBallType(),
                    pBallActor.getX(Align.center), pBallActor.getY(Align.center));
        }

        if (this.gameData.levelConfig.isMainLevel()) {//主线关卡
            if (!pBallActor.isColorBall()) {//非法球消除
                this.elementHelper.layerGame.helperEvent().netLog("debug|addCommonScore|" + this.gameData.levelConfig.levelId + "|" + pBallActor.getBallType());
            }
        }

        // Road buffs (back, stop, slow) are forwarded to the flow helper. BOOM and LASER switch
        // the shooter's current ball type, using the cleared ball's centre as the origin. Any
        // other buff, including NOMARL, falls through the switch.
        RollBallBuffType buffType = pBallActor.getBallBuff();

        final ShooterGroup actorShooter = elementHelper.shooter();
        switch (buffType) {
            case BACK:
                flowHelper.roadBuffInvoke(RoadMoveType.BackPush);
                break;
            case STOP:
                flowHelper.roadBuffInvoke(RoadMoveType.StopPush);
                break;
            case SLOWLYSPEED:
                flowHelper.roadBuffInvoke(RoadMoveType.SlowPush);
                break;
            case BOOM:
                actorShooter.changeCurrBallType(pBallActor.getX(Align.center),
                        pBallActor.getY(Align.center),
                        RollBallBuffType.BOOM, false);
                break;
            case LASER:
                actorShooter.changeCurrBallType(pBallActor.getX(Align.center),
                        pBallActor.getY(Align.center),
                        RollBallBuffType.LASER, false);
                break;
        }

        final RollBallBuffType bomNomarlEnum = RollBallBuffType.NOMARL;
        // Any buff other than NOMARL earns a flat 100-point bonus, which also bumps clearNums.
        if (buffType != bomNomarlEnum) tryAddScore(pBallActor.getX(Align.center),
                pBallActor.getY(Align.center) + 60,
                100);

        final RollBall ball = pBallActor;
        if (ball.isGlowwormBall()) {
            elementHelper.spriteBoom(ball.getX(Align.center), ball.getY(Align.center));
            GameRES.Sound.playGlowwarmFlySE();
        }

        // A buffed ball gets an additional bomb actor, even if one was already added above because
        // pShowBomb was set.
        if (buffType != bomNomarlEnum) {
            elementHelper.addBallBombActor(pBallActor.getBallType(),
                    pBallActor.getX(Align.center), pBallActor.getY(Align.center));
        }

        clearNums++;
    }

    /**
     * Peels one cover layer, and only from a covered ball. The 0.5 second attraction check
     * follows.
     */
    public void clearCover(RollBall ball) {
        if (ball.isCover()) {
            ball.reduceCover();

            elementHelper.addAction(
                    Actions.delay(0.5F,
                            Actions.run(engine::checkBallAttracted))
            );
        }
    }

    /**
     * Two-hit ball like the bird egg. The first hit opens the flower and returns early, and a
     * later hit removes it with score and an attraction check.
     */
    public void clearFlowerBall(RollBall ball, boolean pCalcScore) {
        if (ball.stepHp == 1) {
            SM.se("sound/se/flower_open.mp3");
            ball.stepHp = 0;
            BallDrawerFlower.play(ball);
            return;
        } else {
            ball.setClear(true);
            engine.getBallArray().removeValue(ball, true);
            ball.remove();

            BallDrawerFlower.removeDraw(ball);

            effectHelper.showFlowerRemove(ball);
            tryAddScore(ball, pCalcScore);

            elementHelper.addAction(
                    Actions.delay(0.5F,
                            Actions.run(engine::checkBallAttracted))
            );
        }
    }

    /**
     * Removes a gem immediately after starting its animation. No attraction check is scheduled.
     */
    public void clearGem(RollBall ball, boolean pCalcScore) {
        effectHelper.showGemAnimation(ball);

        ball.setClear(true);
        engine.getBallArray().removeValue(ball, true);
        ball.remove();

        tryAddScore(ball, pCalcScore);
    }

    /**
     * Without pForceRemove, the lava ball is only flagged as cleared and left in the array.
     * Removing it is then left to whatever processes cleared balls.
     */
    public void clearLavaBall(RollBall ball,
                              boolean pForceRemove,
                              boolean pCalcScore) {

        effectHelper.lavaBallEliminated(ball);

        if (pForceRemove) {
            ballArray.removeValue(ball, true);
            ball.remove();
        }

        ball.setVisible(true);
        ball.setClear(true);
        // The shooter's colour set is refreshed after a lava ball clears. The attraction check
        // then follows after 0.2 seconds.
        updateShootBallColors();

        tryAddScore(ball, pCalcScore);
        readyCheckBallAttracted(0.2F);

        gameData.ingameData.ballEliminated(TargetType.Lava);
    }

    /**
     * Clears a lightning ball and the run of adjacent lightning balls, then blasts a circle whose
     * radius grows with the run length.
     */
    public void clearLightingBall(RollBall ball,
                                  final boolean pForceRemove,
                                  final boolean pCalcScore) {
        // The isClear guard makes the blast run only once per run. Neighbours are flagged cleared
        // here, so later calls for them skip the blast and only do the removal and score steps.
        if (!ball.isClear()) {
            ball.setClear(true);
            //---------------------------------
            final int pBallPos = ball.getPos();

            // Lower array indices hold higher road positions, so the left walk expects each
            // neighbour's position to exceed the previous one by at most 32. The right walk
            // expects it to be at most 32 lower.
            int cachePos = pBallPos;
            //左边
            int findIndex = ballArray.indexOf(ball, true) - 1;
            int leftDiffPos = pBallPos;
            int countNum = 1;
            while (findIndex >= 0) {
                RollBall findBall = ballArray.get(findIndex);
                if ((findBall.getPos() - cachePos) > 32) {
                    break;
                } else {
                    if (!findBall.isLightningBall()) break;
                }
                findBall.setClear(true);
                leftDiffPos = findBall.getPos();
                countNum++;
                findIndex--;
                cachePos = findBall.getPos();
            }
            //右边
            findIndex = ballArray.indexOf(ball, true) + 1;
            cachePos = pBallPos;
            int rightDiffPos = pBallPos;
            // The right walk mirrors the left one. It stops at the array end, at a gap over 32 or
            // at a non-lightning ball, and it records the lowest position reached in rightDiffPos.
            while (findIndex < ballArray.size) {
                RollBall findBall = ballArray.get(findIndex);
                if ((cachePos - findBall.getPos()) > 32) {
                    break;
                } else {
                    if (!findBall.isLightningBall()) break;
                }
                findBall.setClear(true);
                rightDiffPos = findBall.getPos();
                countNum++;
                findIndex++;
                cachePos = findBall.getPos();
            }
            //---------------------------------------------------
            //消除中心的半径  与消除的闪电球数量相关
            final int centerR = 70 + 60 * (countNum - 1);
            // 获取闪电球范围的中心角标
            int centerTagPos = (leftDiffPos - rightDiffPos) / 2 + rightDiffPos;
            // Worked example: three lightning balls at positions 200, 168 and 136 give radius 70 +
            // 60 * 2 = 190 and centre position (200 - 136) / 2 + 136 = 168. If that position is
            // outside the map data, the ball's own screen centre is used instead; otherwise the
            // map entry supplies x at index 0 and y at index 1.
            if (centerTagPos < 0 || centerTagPos >= engine.getMapData().size) {//中心点无效  使用ball pos
                float centerX = ball.getX(Align.center),
                        centerY = ball.getY(Align.center);
                engine.clearBallRange(centerX,
                        centerY,
                        centerR);
                effectHelper.LightningBallEliminated(centerX, centerY, countNum);
            } else {
                Array<Float> centerTagXY = engine.getMapData().get(centerTagPos);
                engine.clearBallRange(centerTagXY.get(0),
                        centerTagXY.get(1),
                        centerR);

                effectHelper.LightningBallEliminated(centerTagXY.get(0), centerTagXY.get(1), countNum);
            }
        }

        // A forced removal also asks the engine to check for a level pass and to reset its
        // cleared-once cache. This runs even when the blast was skipped.
        if (pForceRemove) {
            ballArray.removeValue(ball, true);
            ball.remove();
            engine.clearAndCheckGamePass();
            engine.resetClearedOnceCache();
        }

        ball.setVisible(true);
        if (pCalcScore) tryAddScore(ball, pCalcScore);

        elementHelper.addAction(Actions.delay(0.2F,
                Actions.run(engine::checkBallAttracted)));
    }

    /**
     * Turns a magic ball into colour pChangeTypeId and spreads the same colour to adjacent,
     * unchained balls of type 92 by recursion. Any id outside 0 to 5 removes the magic ball
     * instead.
     */
    public void clearMagicBall(final RollBall ball, final int pChangeTypeId, final boolean pCalcScore) {
        int changeTypeId = pChangeTypeId;
        // For example, -1 or 6 both become -1 and take the removal branch below.
        if (changeTypeId < 0 || changeTypeId > 5) changeTypeId = -1;
        effectHelper.magicBallEliminated(ball);

        // no valid target color: remove the magic ball; otherwise convert it and its magic neighbours
        if (changeTypeId < 0) {
            // The ball is also taken out of the engine's crushed-ball collection so it is not
            // handled again there.
            ball.setVisible(false);
            ball.setClear(true);
            ballArray.removeValue(ball, true);
            engine.getBallCrushed().remove(ball);
            ball.remove();
            readyCheckBallAttracted(0.5f);
        } else {
            tryAddScore(ball, pCalcScore);
            ball.changeTo(changeTypeId);

            // The index and position are read after changeTo, and the engine uses both to find the
            // next and previous balls in the chain.
            int ballIndex = ballArray.indexOf(ball, true);
            int ballPos = ball.getPos();

            RollBall nextBall = engine.getNextBall(ballIndex, ballPos);
            if (nextBall != null) {
                if (!nextBall.isChain() && nextBall.getBallType() == 92) {
                    clearMagicBall(nextBall, changeTypeId, pCalcScore);
                }
            }
            RollBall lastBall = engine.getLastBall(ballIndex, ballPos);
            if (lastBall != null) {
                if (!lastBall.isChain() && lastBall.getBallType() == 92) {
                    clearMagicBall(lastBall, changeTypeId, pCalcScore);
                }
            }
        }
    }

    /**
     * Multi-hit ball. Every hit shows the ore animation and lowers stepHp while it is above 1. At
     * stepHp 1 or below, the ore is removed and scored.
     */
    public void clearOre(RollBall ball, boolean pCalcScore) {
        effectHelper.showOreAnimation(ball);

        if (ball.stepHp > 1) {
            ball.stepHp--;
        } else {
            ball.setClear(true);
            engine.getBallArray().removeValue(ball, true);
            ball.remove();

            tryAddScore(ball, pCalcScore);
        }
    }

    /**
     * At stepHp 1 the shell opens and stays vulnerable. At any other value it is removed.
     */
    public void clearShell(RollBall ball, boolean pCalcScore) {
        if (ball.stepHp == 1) {
            SM.se("sound/se/pearlBalls_open.mp3");

            ball.stepHp = 0;
            BallDrawerShell.playShellOpen(ball);
            // In guide mode the shell stays open, because no close sequence is scheduled.
            if (gameData.ingameData.isGuide()) return;

            // The shell recloses after 6 seconds plus its close animation time, and then restores
            // stepHp to 1. A hit during that window finds stepHp 0 and removes it.
            ball.addAction(Actions.sequence(
                    Actions.delay(6),
                    Actions.run(() -> BallDrawerShell.playShellClose(ball)),
                    Actions.delay(BallDrawerShell.getCloseTime(ball)),
                    Actions.run(() -> ball.stepHp = 1)
            ));
            return;
        } else {
            // Clearing the actions cancels any pending close sequence before the shell is removed.
            ball.clearActions();
            ball.setClear(true);
            engine.getBallArray().removeValue(ball, true);
            ball.remove();

            BallDrawerShell.removeDraw(ball);

            effectHelper.showShellRemove(ball);
            tryAddScore(ball, pCalcScore);

            elementHelper.addAction(
                    Actions.delay(0.5F,
                            Actions.run(engine::checkBallAttracted))
            );
        }
    }

    /**
     * Clears a snow ball once, adding one ice layer to each direct neighbour, then handles forced
     * removal, score and a 0.2 second attraction check.
     */
    public void clearSnowBall(final RollBall ball,
                              final boolean pForceRemove,
                              final boolean pCalcScore) {
        if (!ball.isClear()) {
            ball.setClear(true);
            //---------------------------------
            final int pBallPos = ball.getPos();

            //  邻居球加冰层
            int findIndex = ballArray.indexOf(ball, true) - 1;
            // The neighbours are the indices just before and just after the snow ball.
            // Out-of-range indices are skipped.
            int[] neighbourIndexes = new int[]{findIndex, findIndex + 2};
            for (int i = 0; i < neighbourIndexes.length; i++) {
                int neighbourIndex = neighbourIndexes[i];
                if (neighbourIndex < 0 || neighbourIndex >= ballArray.size) continue;
                RollBall findBall = ballArray.get(neighbourIndex);
                // Only neighbours within 36 road positions get ice, so a ball past a gap in the
                // chain is left alone.
                if (Math.abs(findBall.getPos() - pBallPos) > 36) {
                    continue;
                } else {
                    findBall.append.tryAddIce(1);
                }
            }
            effectHelper.snowBallEliminated(ball);
            GameRES.Sound.playSnowBall();
        }

        if (pForceRemove) {
            ballArray.removeValue(ball, true);
            ball.remove();
            engine.clearAndCheckGamePass();
            engine.resetClearedOnceCache();
        }

        ball.setVisible(true);
        tryAddScore(ball, pCalcScore);

        elementHelper.addAction(Actions.delay(0.2F,
                Actions.run(engine::checkBallAttracted)));
    }

    /**
     * Removes one colour from a tricolour ball. The bomb actor is drawn in that removed colour.
     */
    public void clearTriColorBall(final RollBall ball, int pBallType) {
        SM.se("sound/se/tricolorBall.mp3");
        // A type of -1 means no colour was given, so a random remaining colour is picked and
        // removed.
        if (pBallType == -1) {// bom
            int ballType = BallDrawerTricolorBall.getRemainRandomColor(ball);
            BallDrawerTricolorBall.removeColorOfColor(ball, ballType);
            pBallType = ballType;
        } else {
            BallDrawerTricolorBall.removeColorOfColor(ball, pBallType);
        }
        elementHelper.addBallBombActor(pBallType,
                ball.getX(Align.center), ball.getY(Align.center));

        // When stepHp has exactly one bit set, for example 4 (binary 100), only one colour remains
        // and the ball becomes a plain ball of that colour.
        if (Integer.bitCount(ball.stepHp) == 1) {
            ball.changeTo(BallDrawerTricolorBall.getRemainingColor(ball));
        }
    }

    /**
     * Clears a windmill ball together with the adjacent windmill balls chained to it, with score
     * and fly-away effects for each. After that it checks for a level pass.
     */
    public void clearWindmillBall(final RollBall pWindMill, boolean pCalcScore) {
        if (pWindMill.isClear()) return;

        // The index is read before the removal below. Removing the windmill shifts every later
        // ball down by one, so centerBallIndex then points at the ball that followed it.
        final int centerBallIndex = ballArray.indexOf(pWindMill, true);
        pWindMill.setVisible(false);
        pWindMill.setClear(true);
        ballArray.removeValue(pWindMill, true);
        pWindMill.remove();

        //--------------------------------------------------------------
        Array<RollBall> linkedBalls = new Array<>();
        // With pCheckPos centerBallIndex - 1 and step 1, the first ball checked is
        // centerBallIndex, the one that followed the windmill after the shift.
        checkClearNextWindmillBall(centerBallIndex - 1, 1,
                pWindMill.getPos(), linkedBalls);
        // Starting at centerBallIndex with step -1 checks centerBallIndex - 1, the ball that came
        // before the windmill.
        checkClearNextWindmillBall(centerBallIndex, -1,
                pWindMill.getPos(), linkedBalls);
        //--------------------------------------------------------------
        //  flying add
        if (linkedBalls.size > 0) {
            // Collection has finished before this loop starts, so removing the linked balls here
            // does not disturb the scans above.
            for (RollBall linkedBall : linkedBalls) {
                linkedBall.setClear(true);
                linkedBall.setVisible(false);
                ballArray.removeValue(linkedBall, true);
                linkedBall.remove();
                //--------------------------------
                effectHelper.windmillBallEliminated(linkedBall);
                tryAddScore(linkedBall, pCalcScore);
                //--------------------------------
                BallWindmill windmillEffect = new BallWindmill(elementHelper.layerGame);
                elementHelper.addFlyingElement(windmillEffect);
                U.centerTo(windmillEffect, linkedBall);
            }

            // One extra windmill effect starts at the cleared windmill and is shifted half way
            // toward the first linked ball.
            BallWindmill windmillEffect = new BallWindmill(elementHelper.layerGame);
            elementHelper.addFlyingElement(windmillEffect);
            U.centerTo(windmillEffect, pWindMill);
            RollBall firstLinked = linkedBalls.get(0);
            windmillEffect.moveBy((firstLinked.getX() - pWindMill.getX()) / 2, (firstLinked.getY() - pWindMill.getY()) / 2);

            linkedBalls.clear();
        }
        //--------------------------------------------------------------
        effectHelper.windmillBallEliminated(pWindMill);
        tryAddScore(pWindMill, pCalcScore);

        elementHelper.addAction(Actions.delay(0.2F,
                Actions.run(engine::checkBallAttracted)));

        // add windmill
        BallWindmill windmillEffect = new BallWindmill(elementHelper.layerGame);
        elementHelper.addFlyingElement(windmillEffect);
        U.centerTo(windmillEffect, pWindMill);

        // Runs after every windmill clear that passes the isClear guard, whether or not linked
        // balls were found.
        engine.clearAndCheckGamePass();
        engine.resetClearedOnceCache();
    }

    /**
     * Counts down stepHp one hit at a time. When it reaches 0, the ball explodes after 3 seconds.
     */
    public void clearWoodBall(final RollBall ball, boolean pCalcScore) {
        // A stepHp of 0 means the explosion is already pending, so further hits are ignored.
        if (ball.stepHp == 0) return;
        SM.se("sound/se/barrelBall.mp3");

        effectHelper.showWoodAnimation(ball);

        ball.stepHp -= 1;
        if (ball.stepHp == 0) {
            BallDrawerWood.showWoodParticle(ball);

            // The delayed action scores the ball, removes it, clears every ball within 120 units
            // of its centre and checks whether the level has been passed.
            ball.addAction(Actions.delay(3,
                    Actions.run(() -> {
                        GameRES.Sound.playBombSE();

                        tryAddScore(ball, pCalcScore);

                        ball.clearActions();
                        ball.setClear(true);
                        engine.getBallArray().removeValue(ball, true);
                        ball.remove();

                        effectHelper.showWoodAnimation(ball);
                        engine.clearBallRange(ball.getX(Align.center), ball.getY(Align.center), 120);
                        engine.clearAndCheckGamePass();
                    })));
        }
    }

    /**
     * Lets callers reset or set the combo counter that scales the ball-based score.
     */
    public void setClearNums(int clearNums) {
        this.clearNums = clearNums;
    }

    /**
     * Does nothing unless the ball's append state reports that its closed state can be cleared.
     * Otherwise it clears that state and checks attraction after 0.5 seconds.
     */
    public void tryClearClosed(RollBall ball) {
        if (!ball.append.canClearClosed()) return;
        ball.append.clearClosed();

        elementHelper.addAction(
                Actions.delay(0.5F,
                        Actions.run(engine::checkBallAttracted))
        );
    }

    //-------------------------------------------------------------------------
    private void tryAddScore(float x, float y, int pScore) {
        // Adds the score at (x, y), adds skill energy at the same point and bumps clearNums. Every
        // scoring path in this class goes through here.
        flowHelper.addScore(pScore, x, y);
        elementHelper.layerGame.helperUI().skillEnergeAdd(x, y);
        setClearNums(clearNums + 1);
    }
}
