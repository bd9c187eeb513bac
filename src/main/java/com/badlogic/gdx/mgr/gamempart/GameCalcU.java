/*
 * Static helpers that measure a ball chain on an engine's road from a shooter's point of view: how
 * many same-colored balls sit next to a ball, and how many chain balls lie between an actor and
 * target points. calcBlockerCount first fills BALL_POS_Cache with each ball's road position,
 * optionally shifted. Then, for each target point, step1UpdateCheckBalls gathers nearby balls into
 * CHECK_BALLs and step2CheckHitCheckPoint tests sample points along the line against them. RECT,
 * CheckPos, CHECK_BALLs and the cache are shared static scratch state, so one call must finish
 * before the next starts.
 */
package com.badlogic.gdx.mgr.gamempart;

import com.badlogic.gdx.Point;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.util.U;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.UU;

import java.util.HashMap;
import java.util.Map;

public class GameCalcU {
    private static final Rectangle RECT = new Rectangle();
    private static final float CHECK_OFF = 90;
    /**
     * Squared hit radius, 40*40 + 40*40 = 3200, compared against len2 so no square root is taken;
     * a ball counts as blocking within about 56.6 units of a sample point.
     */
    private static final float CHECK_HIT_LEN = Vector2.len2(40, 40);
    private static final Array<RollBall> CHECK_BALLs =
            new Array<RollBall>(60);
    private static final Vector2 CheckPos = new Vector2();
    /** 球体之间的距离, 隔得太远就认为不连续了,不好判断之后的球是不是一个色 */
    private static final int LINK_LEN = 32;
    /** 计算是单独点检查多边形遮挡时,每次取多远检查一点 */
    private static final int CHECK_STEP_LEN = 20;
    /** 距离计算时, 提前结束检查的距离部分 */
    private static final int CHECK_STEP_OFF_COUNT = 4;
    /**
     * Maps each ball to the road position used for the current calcBlockerCount call; it is filled
     * at the start, read by the step methods and updateCheckPos, and cleared before returning.
     */
    private static final Map<RollBall, Integer> BALL_POS_Cache =
            new HashMap<RollBall, Integer>(256);

    /** 判断球的基础颜色是否为colorId, 且不在变色中 */
    public static boolean sameColor(RollBall r, int colorId) {
        // A negative base color never matches, and neither does a ball that is currently
        // discoloring, even when its base color equals colorId.
        if (r.getBaseColorId() < 0) return false;
        if (r.getBaseColorId() == colorId) {
            return r.isDiscoloring() ? false : true;
        }
        return false;
    }

    /** 统计要统计的这个球的同色, 前面的球数量, 后面的球数量 */
    public static int calcSameColorCount(RollBall ball, Engine engine) {
        // 球列表数据
        Array<RollBall> array = engine.getBallArray();
        // 球在列表中的位置
        int index = array.indexOf(ball, true);
        // A ball missing from the engine's array counts 0; the ball itself is never included in
        // the count.
        if (index < 0) return 0;

        int sameColorCount = 0;
        // 当前球的颜色
        final int colorId = ball.getBallType();
        // 向前检查同色球
        for (int i = index - 1; i >= 0 ; i--) {
            RollBall check = array.get(i);
            // 距离太远, 不算同色
            if ((ball.getPos() - check.getPos())
                    > LINK_LEN) break;
            // 不是同色,不算
            if (check.getBallType() != colorId) break;
            // 再向前
            sameColorCount ++;
        }
        // 向后检查, 和前面差不多
        for (int i = index + 1; i < array.size; i++) {
            RollBall check = array.get(i);
            if ((check.getPos() - ball.getPos()) > LINK_LEN) break;
            if (check.getBallType() != colorId) break;
            sameColorCount ++;
        }

        return sameColorCount;
    }
    /** AI用: 统计球前后相邻的同色球数量, 特殊类型的球直接返回固定值 */
    public static int calcAISameColorCount(RollBall ball, Engine engine) {
        // 球列表数据
        Array<RollBall> array = engine.getBallArray();
        // 球在列表中的位置
        int index = array.indexOf(ball, true);
        if (index < 0) return 0;

        // 当前球的颜色
        final int colorType = ball.getBallType();
        // 类型25的球, 特殊处理
        if (colorType == 25) {
            return 3;
        }

        // 类型60和61的球固定返回2
        if (colorType == 60 ||
                colorType == 61) {
            return 2;
        }
        // 冰冻中的球, 按冰层数计算
        if (colorType > 5 && ball.isIce()) {
            return ball.getIce() + 1;
        }

        // 变色球直接返回5
        if (ball.isDiscolorBall()) {
            return 5;
        }

        int sameColorCount = 0;
        // 向前检查同色球
        for (int i = index - 1; i >= 0 ; i--) {
            RollBall check = array.get(i);
            // 距离太远, 不算同色
            if ((ball.getPos() - check.getPos())
                    > LINK_LEN) break;

            // 不是同色,不算
            if (!sameColor(check, colorType)) break;
            // 再向前
            sameColorCount ++;
        }
        // 向后检查, 和前面差不多
        for (int i = index + 1; i < array.size; i++) {
            RollBall check = array.get(i);
            if ((check.getPos() - ball.getPos()) > LINK_LEN) break;
            if (!sameColor(check, colorType)) break;
            sameColorCount ++;
        }

        return sameColorCount;
    }
    /** 计算: 从actor, 到menu的各个点之间, 各engine中遮挡物的最少数量 */
    public static int calcAIBlockActor(Actor actor, Engine[] es,
                                       Point[] menu, int disPos) {
        // If es is empty or holds only nulls, Integer.MAX_VALUE is returned.
        int minBlockNum = Integer.MAX_VALUE;
        for (Engine e : es) {
            if (e != null) {
                int blockCount = calcBlockerCount(actor, e, menu, disPos);
                if (blockCount < minBlockNum) {
                    minBlockNum = blockCount;
                }
            }
        }
        return minBlockNum;
    }

    /** 计算actor到menu中的各个目标点中间, 最少的遮挡数量. 如果disPos不为0,
     *  则先把第一个球的位置加上disPos, 并推挤后面紧接的球, 再计算遮挡情况 */
    public static int calcBlockerCount(Actor actor, Engine eng,
                                       Point[] menu, int disPos) {
        Array<RollBall> checkSource = eng.getBallArray();
        // An empty chain returns 0 before the cache is touched.
        if (checkSource.isEmpty()) return 0;
        if (disPos == 0) {
            for (int i = 0; i < checkSource.size; i++) {
                BALL_POS_Cache.put(checkSource.get(i),
                        checkSource.get(i).getPos());
            }
        } else {
            // Simulated shift: the first ball moves by disPos and each later ball is pushed to sit
            // at least 30 after the previous one. E.g. the first ball at 100 with disPos 50 goes
            // to 150; a ball at 160 is below 180 and moves to 180; a ball at 250 is not below 210,
            // so it stays and the next minimum becomes 280.
            RollBall ball = checkSource.get(0);
            int off = ball.getPos() + disPos;
            BALL_POS_Cache.put(ball, off); // 缓存当前球体位置(之后排列需要)
            int backPos = off + 30;
            for (int i = 1, size = checkSource.size; i < size; i++) {
                ball = checkSource.get(i);
                if (ball.getPos() < backPos) { // 密接着, 推动后面位置, 否则本色位置
                    BALL_POS_Cache.put(ball, backPos);
                } else {
                    BALL_POS_Cache.put(ball, ball.getPos());
                    backPos = ball.getPos();
                }
                backPos += 30; // 下一个球至少要排到的位置
            }
        }
        // -1 marks that no point has been measured yet, so an empty menu returns -1 after the
        // cache is cleared.
        int menuBlockerMinCount = -1;
        // 遍历这一排的所有点, 分别计算, 取这些点中, 遮挡数量最少的点做为参考点
        for (Point p : menu) {
            // For a RollBall actor this reads the cache, so the actor must be in eng's ball array,
            // or the null lookup fails when unboxed.
            updateCheckPos(eng, actor);
            final float hitCheckStartPosX = CheckPos.x;
            final float hitCheckStartPosY = CheckPos.y;
            final float hitCheckEndPosX = p.x;
            final float hitCheckEndPosY = p.y;
            final float deltaX = hitCheckEndPosX - hitCheckStartPosX;
            final float deltaY = hitCheckEndPosY - hitCheckStartPosY;
            step1UpdateCheckBalls(eng, actor, hitCheckStartPosX,hitCheckStartPosY,
                    hitCheckEndPosX,hitCheckEndPosY,deltaX, deltaY);

            // Sampling: a 200-unit line gives 10 steps of 20; subtracting CHECK_STEP_OFF_COUNT
            // leaves 6 samples, walked back from the target. The last 80 units near the shooter
            // are never sampled. A 50-unit line ends with a single sample.
            int count = (int) (Vector2.len(deltaY, deltaX) / CHECK_STEP_LEN);
            // Keeps the divisor non-zero when start and end coincide.
            if (count < 1) count = 1;
            final float stepX = deltaX / count;
            final float stepY = deltaY / count;
            count -= CHECK_STEP_OFF_COUNT;
            if (count < 1) count = 1;

            int blockCount = 0;
            for (int i = 1; i <= count; i++) {
                float posX = p.x - i * stepX;
                float posY = p.y - i * stepY;
                if (step2CheckHitCheckPoint(eng, posX, posY)) {
                    blockCount ++;
                }
            }

            // The result is the smallest blocker count over all menu points.
            if (menuBlockerMinCount < 0 || blockCount < menuBlockerMinCount) {
                menuBlockerMinCount = blockCount;
            }
        }

        // Clearing stops positions from this call, including shifted ones, leaking into the next.
        BALL_POS_Cache.clear();
        return menuBlockerMinCount;
    }

    private static boolean step2CheckHitCheckPoint(Engine eng, float startX, float statY) {
        for (int i = 0; i < CHECK_BALLs.size; i++) {
            RollBall b = CHECK_BALLs.get(i);
            // Positions come from the cache, so the simulated shift applies here too.
            Vector2 bp = getRoadPoint(eng, BALL_POS_Cache.get(b));
            if (Vector2.len2(bp.x - startX, bp.y - statY) < CHECK_HIT_LEN) {
                return true;
            }
        }
        return false;
    }

    private static void step1UpdateCheckBalls(Engine eng, Actor actor, float startX, float startY, float endX, float endY,
                                              float deltaX, float deltaY) {
        CHECK_BALLs.clear();

        // 用一个大矩形框限定收集范围, 矩形以[左下点, 宽高]表示
        if (startX < endX) {
            if (startY < endY) {
                RECT.set(startX - CHECK_OFF, startY - CHECK_OFF,
                        deltaX + CHECK_OFF, deltaY + CHECK_OFF);
            } else {
                // 线偏斜的角度, 用减法放到正数坐标系中.
                RECT.set(startX - CHECK_OFF, endY,
                        deltaX + CHECK_OFF, -deltaY + CHECK_OFF);
            }
        } else {
            if (startY < endY) {
                RECT.set(endX, startY - CHECK_OFF,
                        -deltaX + CHECK_OFF, deltaY + CHECK_OFF);
            } else {
                RECT.set(endX, endY,-deltaX + CHECK_OFF,
                        -deltaY + CHECK_OFF);
            }
        }

        // 收集边界内的球,不收集被操作的actor(有一个球就是start点)
        Array<RollBall> array = eng.getBallArray();
        for (int i = 0; i < array.size; i++) {
            RollBall b = array.get(i);
            // Skips the actor by reference, so the shooter ball never blocks itself.
            if (b == actor) continue;
            Vector2 bp = getRoadPoint(eng, BALL_POS_Cache.get(b));
            if (RECT.contains(bp.x, bp.y)) {
                CHECK_BALLs.add(b);
            }
        }
    }

    /** 获取给定坐标的xy, 会自动检查index的取值范围 */
    private static Vector2 getRoadPoint(Engine e, int pos) {
        // Each map entry is an array holding x at index 0 and y at index 1, read as floats.
        Array lines = e.getMapData();
        int ind = U.limit(lines.size - 1, pos);

        Vector2 p = UU.tmpPos;
        float x = (float) ((Array) lines.get(ind)).get(0);
        float y = (float) ((Array) lines.get(ind)).get(1);
        p.set(x, y);
        return p;
    }

    /** 利用eng内的所有球体信息刷新CheckPos内数据. 用来计算遮挡信息等用的 */
    private static void updateCheckPos(Engine eng, Actor actor) {
        // A ball actor is located by its cached, possibly shifted, road position; any other actor
        // by its center.
        if (actor instanceof RollBall) {
            CheckPos.set(getRoadPoint(eng, BALL_POS_Cache.get(actor)));
        } else {
            CheckPos.set(actor.getX(Align.center), actor.getY(Align.center));
        }
    }

    /**
     * Returns the first actor in array order whose box overlaps the circle's box and whose center
     * lies within r plus half its width, or null. E.g. with r=10 and a 40-wide actor whose center
     * is 25 away, 25 <= 30 hits.
     */
    public static Actor checkHitCircle(float x, float y, float r,
                                       Array<Actor> array) {
        for (Actor a : array) {
            if (x + r < a.getX()) continue;
            if (x - r > a.getRight()) continue;
            if (y + r < a.getY()) continue;
            if (y - r > a.getTop()) continue;

            float blockR = a.getWidth() / 2;

            if (Vector2.len(a.getX(Align.center) - x,
                    a.getY(Align.center) - y) <= r + blockR) {
                return a;
            }
        }
        return null;
    }
}
