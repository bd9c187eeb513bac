/*
 * Base for one kind of special ball: turns a level's count and probability settings into a list of
 * chain positions, then hands out balls or effects as the chain reaches them. resetByLevelConfig
 * asks the subclass for its counts and probabilities, prLinkCount groups the total into runs, and
 * initPRBallInserts with biInsert spreads those runs over equal zones of the chain.
 * insertPosSetCpy copies the positions into a per-round queue, and getRPBalls or isRPBalls remove
 * the head of that queue once the requested position reaches it. Subclasses pick the ball type, or
 * override isApplyType and isCouldApplyToBall to act on existing balls.
 */
package com.badlogic.gdx.level.torravan;

import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.level.ConfigLevel;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.LLU;

public abstract class BallGenerateSet {
    /**
     * 初始固定插入特殊球位置
     */
    protected Array<Integer> insertPosSet;
    /**
     * 每轮随机用干扰量,每轮开局做重置操作
     */
    private final Array<Integer> insertPosSetCpy = new Array<>();
    public static final String TAG = ":BallGeneraterSet";

    /**
     * Hook called on each ball made by getRPBalls before it is returned; empty by default.
     */
    protected void ballCreated(RollBall ball) {
    }


    /**
     * 在box位置上二次插入多个球
     *
     * @return 插入球数量减一
     */
    protected int biInsert(int bix, int startPos, int posBoxW, Array<Integer> arr) {
        //二次分配
        int ali = RandomUtil.randInt(arr.size);
        // Draws a random run size from the pool shared by all zones, so runs land in zones in
        // random order; removing it means each run is placed once.
        int rc = arr.removeIndex(ali);
        // The run covers rc boxes of width posBoxW from box bix, and all rc balls share one
        // position inside that span. Example: bix 0, startPos 40, posBoxW 6, rc 3 gives rp in
        // 0..17 and pos in 40..57, added three times.
        int rp = RandomUtil.randInt(rc * posBoxW);
        int pos = bix * posBoxW + rp + startPos;
        prInsertTo(pos, rc);
        LLU.v(TAG, "    >bi:", bix, " ballCount:", rc, " ballPos:", pos);
        // Returning rc - 1 lets the caller's bi += result + 1 step past all rc boxes the run used.
        return rc - 1;
    }


    protected void childApply(RollBall ball) {

    }

    /**
     * Passed to the RollBall constructor by getGenerateBall; subclasses override it to choose
     * their ball type.
     */
    protected int getGenBallTypeID() {
        return 0;
    }


    /**
     * 将可作用到球的物品作用到球上
     *
     * @param pos 球链上位置
     */
    public void getGenerateApply(int pos, RollBall ball) {
        // isRPBalls consumes the due position before isBaseColorBall is checked, so a ball that is
        // not a base color ball still uses up that position without childApply running.
        if (isRPBalls(pos, ball) && ball.isBaseColorBall()) {
            childApply(ball);
        }
    }

    /**
     * 生成新球
     *
     * @param pos 球生成的链上位置
     * @param chainBalls 链上球数组（引用）
     */
    public RollBall getGenerateBall(int pos, Array<RollBall> chainBalls) {
        return getRPBalls(pos, chainBalls, getGenBallTypeID());
    }

    public RollBall getRPBalls(int pos, Array<RollBall> chainBalls, int ballType) {
        // Only the head of the queue is compared, so positions go out in list order, one per call;
        // a run of k equal positions yields k balls over k calls at or past that position.
        if (insertPosSetCpy.isEmpty() || pos < insertPosSetCpy.get(0)) {
            return null;
        }
        insertPosSetCpy.removeIndex(0);
        RollBall rpb = new RollBall(ballType);
        ballCreated(rpb);
        return rpb;
    }

    /**
     * 同类型总量（求平均）
     * 等级 插入位置均等 ，一对二 一，一，一，一，一，一，
     * 特殊球数量，球数
     *
     * @param num    游戏最大球数
     * @param prSet  特殊球数量，各等级数量（3，6，2）
     * @param pr     特殊球数量，各等级概率（30（三连），50（六连），20（二连））
     */
    protected void initPRBallInserts(int num, int[] prSet, int[] pr) {
        // With no zones there is nothing to place; insertPosSet stays empty and isValid reports
        // false.
        if (prSet.length < 1) {
            return;
        }
        // A null probability set becomes {0}, which makes prLinkCount produce only single balls.
        if (pr == null) {
            pr = new int[]{0};
        }
        int prPoll = 0;
        for (int i = 0; i < pr.length; i++) {
            prPoll += pr[i];
        }
        //插入策略概率
        Array<Integer> arr = new Array<>();
        prLinkCount(prSet, pr, prPoll, arr);
        LLU.v(TAG, "InserBallSet[", getClass().getSimpleName(), "]" + " count:", prSet, "prs:", pr, "ARR:", arr);
        // The chain of num balls is split into one equal zone per prSet entry, with integer
        // division dropping any remainder. Example: num 120 with prSet {3,6,2} gives zoneSize 40,
        // with box widths 13, 6 and 20 from startPos 0, 40 and 80.
        int zoneSize = num / prSet.length; //插入区域块大小
        LLU.v(TAG, " >zoneSize:", zoneSize);
        for (int i = 0; i < prSet.length; i++) {
            int startPos = i * zoneSize;
            if (prSet[i] < 1) {
                continue;
            }
            int posBoxW = zoneSize / prSet[i]; //区域插入区域平分块
            LLU.v(TAG, "  >posBoxW:", posBoxW, " startPos:",
                    startPos);
            //区域二次插入
            for (int bi = 0; bi < prSet[i]; ) {
                if (arr.isEmpty()) {
                    break;
                }
                // Runs come from the shared pool, so a long run can carry bi past prSet[i] and
                // place balls beyond this zone's end.
                bi += biInsert(bi, startPos, posBoxW, arr) + 1;
            }
            // Once the pool is empty, the remaining zones get nothing.
            if (arr.isEmpty()) {
                break;
            }
        }
    }


    /**
     * Must follow resetByLevelConfig; clearing first keeps positions left from the previous round
     * out of the queue.
     */
    public void insertPosSetCpy() {
        insertPosSetCpy.clear();
        insertPosSetCpy.addAll(insertPosSet);
    }

    public boolean isApplyType() {
        return false;
    }

    protected boolean isCouldApplyToBall(RollBall ball) {
        return false;
    }

    public boolean isRPBalls(int pos, RollBall ball) {
        // Unlike getRPBalls, a due position is kept when isCouldApplyToBall rejects the ball, so
        // it waits for a later ball.
        if (insertPosSetCpy == null || insertPosSetCpy.isEmpty() || pos < insertPosSetCpy.get(0) || !isCouldApplyToBall(ball)) {
            return false;
        }
        insertPosSetCpy.removeIndex(0);
        return true;
    }

    public boolean isValid() {
        return insertPosSet != null && !insertPosSet.isEmpty();
    }

    /**
     * Adds count copies of one position; the head-only checks in getRPBalls and isRPBalls hand
     * them out one per call.
     */
    protected void prInsertTo(int pos, int count) {
        for (int i = 0; i < count; i++) {
            insertPosSet.add(pos);
        }
    }

    /**
     * 将特殊球插入数量转换成数组，数组元素为数量，元素索引+2 为一次插入最高球数量
     *
     * @param prSet    同类球插入数量
     * @param pr       插入概率
     * @param prPoll   插入概率总和
     * @param outArray 转换数组（引用）
     */
    protected void prLinkCount(int[] prSet, int[] pr, float prPoll, Array<Integer> outArray) {

        int toInsertCount = 0;
        for (int i = 0; i < prSet.length; i++) {
            toInsertCount += prSet[i];
        }

        //概率权重
        float prWeight = 0;
        // prWeight is the expected run length per draw, with each length i + 2 weighted by its
        // share. Below 100, the missing share counts as runs of length 1, and prPoll becomes 100
        // so the later shares are percentages.
        if (prPoll >= 100) {
            for (int i = 0; i < pr.length; i++) {
                prWeight += pr[i] / prPoll * (i + 2);
            }
        } else {
            for (int i = 0; i < pr.length; i++) {
                prWeight += pr[i] / 100f * (i + 2);
            }
            prWeight = prWeight + (100 - prPoll) / 100f;
            prPoll = 100;
        }

        // kw scales the total into a number of draws. Example: prSet {3,6,2} and pr {30,50,20}
        // give 11 balls, prWeight 0.6 + 1.5 + 0.8 = 2.9 and kw of about 3.79.
        float kw = toInsertCount / prWeight;

        // Longest runs are taken first while enough balls remain. In the example, length 4 gets c
        // = 3, which is below 4, so none; length 3 gets c = 5, one run, 8 left; length 2 gets c =
        // 2, one run, 6 left; then six 1s follow, giving {3, 2, 1, 1, 1, 1, 1, 1}.
        for (int i = pr.length - 1; i >= 0; i--) {
            int count = i + 2;
            //执行插入 满球处理
            int c = (int) (count * kw * (pr[i] / prPoll));
            int pin = c / count;
            if (c >= count && count <= toInsertCount) {
                for (int j = 0; j < pin; j++) {
                    outArray.add(count);
                    toInsertCount -= count;
                    if (toInsertCount < count) {
                        break;
                    }
                }
            }
        }

        //剩余数量在尾部插入 1
        if (toInsertCount > 0) {
            for (int i = 0; i < toInsertCount; i++) {
                outArray.add(1);
            }
        }
    }

    /**
     * Clearing first means a null count set leaves insertPosSet null, and the set reports isValid
     * false for this level.
     */
    public void resetByLevelConfig(ConfigLevel cLevel) {
        insertPosSet = null;
        int[] cSet = getGenCountSet(cLevel);
        int[] pSet = getGenPRsSet(cLevel);

        if (cSet != null) {
            insertPosSet = new Array<>();
            this.initPRBallInserts(cLevel.getNum(), cSet, pSet);
        }
    }


    /**
     * 获取当前游戏特殊球生成的数量设置
     */
    protected abstract int[] getGenCountSet(ConfigLevel cLevel);

    /**
     * 获取特殊球生成对应的概率设置
     */
    protected abstract int[] getGenPRsSet(ConfigLevel cLevel);
}
