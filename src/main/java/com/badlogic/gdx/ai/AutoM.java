/*
 * Plays one automatic turn of a ball-shooting game: autoGame refreshes the cached layer, helpers,
 * engines, shooter positions and level settings, then calcShoot picks a shot. calcShoot gives up
 * while a shot is pending or the shooter is busy. For each visible, uncleared ball outside a
 * tunnel, it predicts how far the ball moves before a shot arrives, counts blockers from the
 * shooter position(s) and scores unblocked balls with AIBallScore. The best target is shot at its
 * predicted map point; if none scores at least 1, the current ball is fired along a clear path.
 * lastShooterPosIndex carries a shooter position change from one call to the shot on the next.
 */
package com.badlogic.gdx.ai;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.ai.data.AIBallScore;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.game.helpers.gamehelpers.GameElementHelper;
import com.badlogic.gdx.game.helpers.gamehelpers.GameFlowHelper;
import com.badlogic.gdx.game.shooter.ShooterGroup;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.mgr.gamempart.BallBuffPoint;
import com.badlogic.gdx.mgr.gamempart.GameCalcU;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import java.util.Comparator;

public class AutoM {

    /**
     * Bounds for the shot ray traced in checkShootHit; the trace stops once a point leaves them.
     */
    static final float X_Max = 1380;
    static final float X_Min = -100;
    static final float Y_Max = 820;
    static final float Y_Min = -100;
    /**
     * Created lazily on first use, without synchronization.
     */
    private static AutoM instance;
    /**
     * Scratch array, overwritten before each use, that passes a single shooter position to
     * GameCalcU.calcBlockerCount.
     */
    private static final Point[] POS_ARR_1 = new Point[1];
    GameData gameData;
    GameElementHelper helperElement;
    GameFlowHelper helperFlow;
    InGameData ingameData;
    boolean isShooterLineType;
    LayerGame layerGame;
    float levelSpeed;
    ShooterGroup shooter;
    Point[] shooterPos;
    final Pool<BallBuffPoint> bbPool = Pools.get(BallBuffPoint.class, 50);
    final Pool<AIBallScore> bsPool = Pools.get(AIBallScore.class, 50);
    /**
     * Slot 1 is null for single-engine levels; calcShoot may also null either slot for the current
     * turn.
     */
    final Engine[] engines = new Engine[2];
    final Array<AIBallScore> validBalls = new Array<>();
    /**
     * -1 means no pending position change; otherwise the shooterPos index moved to last turn, so
     * the next turn checks blockers only from there.
     */
    int lastShooterPosIndex = -1;
    /**
     * Sorts by descending score so the best target is at index 0, e.g. scores 50, 130, 0 become
     * 130, 50, 0.
     */
    Comparator<AIBallScore> SORT_SameColors = new Comparator<AIBallScore>() {
        @Override
        public int compare(AIBallScore o1, AIBallScore o2) {
            if (o1.score > o2.score) {
                return -1;
            }
            if (o1.score < o2.score) {
                return 1;
            }
            return 0;
        }
    };


    private AutoM() {
    }

    /**
     * Re-reads every reference on each call, so a turn always works from the current layer's
     * engines, shooter and level settings.
     */
    private void _autoGame(LayerGame layerGame) {
        this.layerGame = layerGame;
        helperFlow = layerGame.helperFlow();
        helperElement = layerGame.helperElement();
        gameData = layerGame.getGameData();
        ingameData = gameData.ingameData;

        // Copies into this class's own array, because calcShoot nulls out skipped engines without
        // touching the helper's array.
        engines[0] = helperElement.getEngine()[0];
        if (helperElement.getEngine().length > 1) {
            engines[1] = helperElement.getEngine()[1];
        } else {
            engines[1] = null;
        }
        shooter = helperElement.shooter();
        shooterPos = level().getPos();
        levelSpeed = level().getSpeed();
        // Shoot type 1 slides the shooter along x and fires at a fixed y; other types rotate or
        // aim at a point.
        isShooterLineType = (level().getShootType() == 1);

        calcShoot();
    }

    public static void autoGame(LayerGame layerGame) {
        getInstance()._autoGame(layerGame);
    }

    private void calcShoot() {
        // No decision while a bomb or already-shot ball exists, shooting is disallowed or the
        // shooter still runs actions.
        if (helperElement.isHasBallBomb() || helperElement.isHasShootedBall()
                || !ingameData.isCanShoot() || shooter.hasActions()) {
            return;
        }

        for (int i = 0; i < engines.length; i++) {
            Engine eng = engines[i];
            if (eng != null) {
                // Engines attracting or still rolling in more balls are excluded for this turn.
                if (eng.isAttracting() || eng.isNeedRollInMore) {
                    engines[i] = null;
                }
            }
        }

        validBalls.clear();
        for (Engine eng : engines) {
            if (eng == null) {
                continue;
            }
            for (RollBall ball : eng.getBallArray()) {
                if (ball.isClear() || !ball.isVisible()) {
                    continue;
                }
                if (eng.isBallInTunnel(ball)) {
                    continue;
                }

                int posIndex = 0;
                // Predicted number of map stages the ball advances before the shot reaches it.
                int moveStageCount = calcShootBallMovePosOff(ball);
                // 999 counts as blocked when no check runs, e.g. in line mode when the predicted
                // stage lies past the map end, so the ball is skipped.
                int blockerCount = 999;
                if (!isShooterLineType) {
                    // After a position change, only the position moved to is checked.
                    if (lastShooterPosIndex >= 0 && lastShooterPosIndex < shooterPos.length) {
                        POS_ARR_1[0] = shooterPos[lastShooterPosIndex];
                        blockerCount = GameCalcU.calcBlockerCount(ball, eng, POS_ARR_1, moveStageCount);
                    } else {
                        // Picks the position with fewest blockers; ties go to the one nearer the
                        // ball by squared distance, e.g. 100 from position 0 and 60 from position
                        // 1 gives 10000 > 3600, so index 1.
                        for (int j = 0; j < shooterPos.length; j++) {
                            POS_ARR_1[0] = shooterPos[j];
                            int now = GameCalcU.calcBlockerCount(ball, eng, POS_ARR_1, moveStageCount);
                            if (blockerCount > now) {
                                blockerCount = now;
                                posIndex = j;
                            } else if (blockerCount == now) {
                                float dis1 = Vector2.len2(ball.getX(Align.center) - shooterPos[posIndex].x, ball.getY(Align.center) - shooterPos[posIndex].y);
                                float dis2 = Vector2.len2(ball.getX(Align.center) - shooterPos[j].x, ball.getY(Align.center) - shooterPos[j].y);
                                int index = dis1 > dis2 ? j : posIndex;
                                posIndex = index;
                            }
                        }
                    }
                } else {
                    // Line mode aims at the x of the map stage the ball will reach, at the
                    // shooter's own y.
                    int shootPosStageTo = ball.getPos() + moveStageCount;
                    if (shootPosStageTo < eng.getMapData().size) {
                        Array<Float> t = eng.getMapData().get(shootPosStageTo);
                        POS_ARR_1[0] = new Point((int) t.get(0).floatValue(), shooterPos[0].y);
                        blockerCount = GameCalcU.calcBlockerCount(ball, eng, POS_ARR_1, moveStageCount);
                    }
                }

                // Only balls with zero blockers become candidates.
                if (blockerCount >= 1) {
                    continue;
                }

                BallBuffPoint bbPoint = bbPool.obtain();
                AIBallScore ballScore = bsPool.obtain();
                validBalls.add(ballScore);
                bbPoint.posIndex = posIndex;
                bbPoint.rollBall = ball;
                bbPoint.blockerCount = blockerCount;
                bbPoint.sameColors = GameCalcU.calcAISameColorCount(ball, eng);
                bbPoint.engine = eng;
                bbPoint.blockerCountMoved = moveStageCount;
                ballScore.init(bbPoint);
                // Scoring uses both the current and next shooter ball and may set
                // isNeedSwitchShooterBall.
                ballScore.updateScore(shooter.getCurrentBall(), shooter.getNextBall());
            }
        }

        // No reachable target: any pending position is dropped and nothing is fired.
        if (validBalls.isEmpty()) {
            lastShooterPosIndex = -1;
            return;
        }
        validBalls.sort(SORT_SameColors);
        AIBallScore ballScore = validBalls.get(0);
        // A best score below 1 means no useful target, e.g. no colour match and no special ball,
        // so the current ball is shot away along a ball-free path.
        if (ballScore.score < 1) {
            lastShooterPosIndex = -1;
            shootOutCurrBall();
            return;
        }

        // The target matches only the next ball, so the two are swapped before shooting.
        if (ballScore.isNeedSwitchShooterBall) {
            shooter.exchangeBall();
        }

        shootToTarget(ballScore);
    }

    /**
     * Takes the distance to the nearer of the first two shooter positions, subtracts 50, divides
     * by 1440 and by levelSpeed, and truncates; e.g. distance 770 at speed 0.01 gives
     * 720/1440/0.01 = 50 stages.
     */
    private int calcShootBallMovePosOff(Actor ball) {
        float td = Vector2.len2(ball.getX(Align.center) - this.shooterPos[0].x, ball.getY(Align.center) - this.shooterPos[0].y);
        if (shooterPos.length > 1) {
            float t2 = Vector2.len2(ball.getX(Align.center) - this.shooterPos[1].x, ball.getY(Align.center) - this.shooterPos[1].y);
            if (td > t2) {
                td = t2;
            }
        }
        float l = (float) Math.sqrt(td);
        l = (l - 50);
        l = l / 1440;
        l = l / levelSpeed;
        return (int) l;
    }

    /**
     * Steps from the shooter's centre along the angle in 30-unit steps, starting 90 out, testing a
     * radius-30 circle against the balls; true on the first hit, false after 1000 steps or on
     * leaving the bounds.
     */
    private boolean checkShootHit(float angel, Array<Actor> balls) {
        float x1 = shooter.getX(Align.center);
        float y1 = shooter.getY(Align.center);
        float rx, ry;
        rx = MathUtils.cosDeg(angel) * 30;
        ry = MathUtils.sinDeg(angel) * 30;
        x1 += rx * 3;
        y1 += ry * 3;
        int c = 0;
        while (c++ < 1000 && !(x1 < X_Min) && !(x1 > X_Max) && !(y1 < Y_Min) && !(y1 > Y_Max)) {
            if (GameCalcU.checkHitCircle(x1, y1, 30, balls) != null) {
                return true;
            }
            x1 += rx;
            y1 += ry;
        }
        return false;
    }

    /**
     * The shot column spans x±30; true if it overlaps any ball horizontally, whatever the ball's
     * y.
     */
    private boolean checkShootHitLine(int shootXPos, Array<Actor> balls) {
        int len = 30;
        float x1 = shootXPos - len;
        float x2 = shootXPos + len;

        for (Actor ball : balls) {
            if (x2 < ball.getX() || x1 > ball.getRight()) {
                continue;
            }
            return true;
        }
        return false;
    }

    private static AutoM getInstance() {
        if (instance == null) {
            instance = new AutoM();
        }
        return instance;
    }

    private ConfigLevel level() {
        return layerGame.getGameData().levelConfig;
    }

    /**
     * Collects balls from every active engine so the escape path avoids all of them.
     */
    private void shootOutCurrBall() {
        Array<Actor> ballArray = new Array<>(64);
        for (Engine eng : engines) {
            if (eng != null) {
                ballArray.addAll(eng.getBallArray());
            }
        }

        if (isShooterLineType) {
            // Scans x from 10 in steps of 10 and fires at the first clear column toward y 720; if
            // none is clear, nothing is fired.
            for (int j = 10; j < layerGame.getWidth() - 10; j += 10) {
                if (!checkShootHitLine(j, ballArray)) {
                    shootTo(j, 720);
                    return;
                }
            }
        } else {
            // Tries whole degrees 0 to 359 and fires at the first angle whose ray hits no ball.
            for (float j = 0; j < 360; j++) {
                if (!checkShootHit(j, ballArray)) {
                    shooter.setRotation(j);
                    layerGame.helperInput().shootAction();
                    return;
                }
            }
        }
    }

    /**
     * Line mode moves the shooter to tarx and ignores tary; other modes aim at the point. Both
     * then fire.
     */
    private void shootTo(float tarx, float tary) {
        if (isShooterLineType) {
            shooterXMove(tarx);
        } else {
            layerGame.helperInput().shooterAimAt(tarx, tary);
        }
        layerGame.helperInput().shootAction();
    }

    /**
     * Aims at the map stage the target reaches after its predicted movement; beyond the map end
     * nothing happens. With several positions and none pending, this call only moves the shooter
     * and records the index, and the shot follows on a later call.
     */
    private void shootToTarget(AIBallScore aiScore) {
        int shootPosStageTo = aiScore.targetBall.getPos() + aiScore.bbPoint.blockerCountMoved;
        if (shootPosStageTo < aiScore.engine.getMapData().size) {
            if (shooterPos.length > 1 && lastShooterPosIndex < 0) {
                shooterChangePos(aiScore.bbPoint.posIndex);
            } else {
                // Clears the pending index so the following turn searches every position again.
                if (lastShooterPosIndex >= 0) {
                    lastShooterPosIndex = -1;
                }
                Array<Float> t = aiScore.engine.getMapData().get(shootPosStageTo);
                // Map stage entries hold x at index 0 and y at index 1.
                shootTo(t.get(0), t.get(1));
            }
        }
    }

    private void shooterChangePos(int posIndex) {
        lastShooterPosIndex = posIndex;
        helperElement.shooterChangePos(posIndex);
    }

    private void shooterXMove(float distX) {
        helperElement.shooterMoveXPos(distX);
    }
}
