/*
 * Animates a shot ball into its place on the ball chain as a scene2d Action. The constructor
 * records the start point, the chain neighbour and an overshoot offset. act then moves the ball
 * past the target and back again, in two timed phases. On each frame it keeps the ball 60 units
 * from one neighbour and walks the other forward along the engine's map positions until it is
 * clear. It reports a reduction to the engine once, then calls engine.motionFinished when the
 * total time has passed.
 */
package com.badlogic.gdx.game.core;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DEBUG;

public class BallInsertAction extends Action {

    /**
     * Length of the whole animation; act ends once dt reaches it.
     */
    float totalTime = DEBUG.ballInsertOverMoveFixTime + DEBUG.ballInsertOverMoveDelayTime;
    float dt;
    float moveOverTime = DEBUG.ballInsertOverMoveDelayTime;
    float moveFixTime = DEBUG.ballInsertOverMoveFixTime;

    final float tPosX, tPosY;
    float cPosX, cPosY;
    final int insertPos;
    /**
     * Found by identity; -1 when checkBall is not in the engine's array.
     */
    int hitBallIndex;

    final Engine engine;
    final RollBall ball;
    final RollBall checkBall;
    /**
     * Neighbour of checkBall in the array: the element before it when pushing, the one after it
     * otherwise, and null at either end.
     */
    RollBall oBall;

    /**
     * True when inserting at or before checkBall's position and checkBall is in the array; it
     * decides which of checkBall and oBall is pushed and which is only kept clear.
     */
    boolean isNeedPush;
    float overMoveX, overMoveY;
    /**
     * Latch so insertReduceCheck runs at most once per action.
     */
    boolean isHasCheckedOBallReduce;

    public BallInsertAction(Engine engine, RollBall ball, RollBall checkBall, float tPosX, float tPosY, int insertPos) {
        this.engine = engine;
        this.ball = ball;
        this.checkBall = checkBall;
        this.tPosX = tPosX;
        this.tPosY = tPosY;
        this.insertPos = insertPos;

        cPosX = this.ball.getX(Align.center);
        cPosY = this.ball.getY(Align.center);

        this.hitBallIndex = engine.getBallArray().indexOf(checkBall, true);
        if (insertPos <= checkBall.getPos()) {
            isNeedPush = true;
            if (this.hitBallIndex < 0) {
                isNeedPush = false;
            }
            if (this.hitBallIndex > 0) {
                oBall = engine.getBallArray().get(this.hitBallIndex - 1);
            }
        } else {
            if (this.hitBallIndex < engine.getBallArray().size - 1) {
                oBall = engine.getBallArray().get(this.hitBallIndex + 1);
            }
        }

        // Extends the start-to-target segment by ballInsertOverMoveLen along the same angle; e.g.
        // start (0,0), target (30,40) and an extra 10 give length 60, point (36,48) and overMove
        // (6,8).
        float a = MathUtils.atan2(tPosY - cPosY, tPosX - cPosX);
        float len = Vector2.len(tPosX - cPosX, tPosY - cPosY) + DEBUG.ballInsertOverMoveLen;
        float tx = MathUtils.cos(a) * len + cPosX;
        float ty = MathUtils.sin(a) * len + cPosY;

        overMoveX = tx - tPosX;
        overMoveY = ty - tPosY;
    }

    /**
     * Calls engine.insertReduceCheck only when the given ball is oBall, and only the first time;
     * calls with any other ball leave the latch unset.
     */
    private void reduceCheck(RollBall morePushBall) {
        if (isHasCheckedOBallReduce) {
            return;
        }

        if (morePushBall == oBall) {
            engine.insertReduceCheck(oBall, this.ball);
            isHasCheckedOBallReduce = true;
        }
    }

    @Override
    public boolean act(float delta) {
        dt += delta;

        float curX;
        float curY;
        // Phase one runs from the start to the overshoot point; when moveOverTime is zero this
        // branch is skipped, so there is no division by it.
        if (dt < moveOverTime) {
            float t = dt / moveOverTime;
            if (t > 1f) {
                t = 1f;
            }
            curX = Interpolation.linear.apply(cPosX, tPosX + overMoveX, t);
            curY = Interpolation.linear.apply(cPosY, tPosY + overMoveY, t);
        } else {
            // Phase two returns from the overshoot point to the target; the clamped t holds the
            // ball at the target afterwards.
            float t = (dt - moveOverTime) / moveFixTime;
            if (t > 1f) {
                t = 1f;
            }
            curX = Interpolation.linear.apply(tPosX + overMoveX, tPosX, t);
            curY = Interpolation.linear.apply(tPosY + overMoveY, tPosY, t);
        }

        float everyDt = dt / totalTime;
        if (everyDt > 1f) {
            everyDt = 1f;
        }

        // the ball the inserted ball must not overlap, and the ball it pushes along the path
        RollBall tempOBall;
        RollBall morePushBall;
        if (isNeedPush) {
            morePushBall = checkBall;
            tempOBall = oBall;
        } else {
            tempOBall = checkBall;
            morePushBall = oBall;
        }

        if (tempOBall != null) {
            // will reduce or not?
            float ox = tempOBall.getX(Align.center);
            float oy = tempOBall.getY(Align.center);
            float lx = curX - ox;
            float ly = curY - oy;

            float len = Vector2.len(lx, ly);
            // Closer than 60 units: move the ball back onto the 60-unit circle around that
            // neighbour, keeping its direction.
            if (len < 60f) {
                // reduce!
                float a = MathUtils.atan2(ly, lx);
                curX = ox + MathUtils.cos(a) * 60f;
                curY = oy + MathUtils.sin(a) * 60f;

                reduceCheck(tempOBall);
            }
        }

        ball.setPosition(curX, curY, Align.center);

        if (morePushBall != null) {
            // will collide or not?
            // calc which iter position to resolve collision
            float cx = morePushBall.getX(Align.center);
            float cy = morePushBall.getY(Align.center);
            float lx = cx - curX;
            float ly = cy - curY;

            int iterPos = morePushBall.getPos();
            // The probe starts at the pushed ball's own position and goes at most to insertPos +
            // 30, never past the last map position.
            int maxCheckPos = Math.min(insertPos + 30 - iterPos, engine.mapPosCount() - iterPos);

            for (int i = 0; i < maxCheckPos; i++) {
                float len = Vector2.len(lx, ly);
                // Each step swaps the probe for the next map position's x and y, until that point
                // is 60 units clear of the inserting ball.
                if (len < 60f && iterPos + 1 < engine.mapPosCount()) {

                    Array<Float> floats = engine.mapPos(iterPos + 1);
                    lx = floats.get(0) - curX;
                    ly = floats.get(1) - curY;
                } else {
                    break;
                }
                iterPos++;

                reduceCheck(morePushBall);
            }

            // Moves the pushed ball at most 4 positions per frame; e.g. pos 100 with iterPos 107
            // goes to 104, and with iterPos 102 it goes to 102.
            if (iterPos > morePushBall.getPos()) {
                morePushBall.setPos(iterPos - morePushBall.getPos() > 4 ? morePushBall.getPos() + 4 : iterPos, engine.getMapData());
            }
        }

        // Returning true ends the action, so motionFinished runs only on this frame.
        if (everyDt >= 1) {
            engine.motionFinished(ball, insertPos);
            return true;
        }
        return false;
    }
}
