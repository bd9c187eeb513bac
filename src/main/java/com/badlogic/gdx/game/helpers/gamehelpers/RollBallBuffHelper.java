/*
 * Turns ordinary rolling balls on one or two paths (engines) into buff balls on a randomized
 * schedule. beginRandomRoadBuff sets a first countdown and, after BUFF_BALL_APPEND_TIME, starts a
 * 0.2-second loop that drives updateCheckRoadBuffBall. That method counts buffAppendDelayTime down
 * only while ball pushing is not paused and shooting is allowed. When the countdown runs out,
 * effectBallBuffAppend makes one special ball, may schedule one or two extra ones after random
 * delays, and sets the next countdown. makeSpecialBall adds nothing once the paths together
 * already hold three or more buff balls.
 */
package com.badlogic.gdx.game.helpers.gamehelpers;

import com.badlogic.gdx.action.CallAction;
import com.badlogic.gdx.game.ball.RollBall;
import com.badlogic.gdx.game.core.Engine;
import com.badlogic.gdx.game.core.data.GameData;
import com.badlogic.gdx.game.core.data.InGameData;
import com.badlogic.gdx.game.core.data.RollBallBuffType;
import com.badlogic.gdx.layers.LayerGame;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.mgr.GameM;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.uibase.extendcls.action.TimeLoopAction;
import com.badlogic.gdx.util.RandomUtil;
import com.badlogic.gdx.utils.Array;

public class RollBallBuffHelper extends BaseGameHelper
{

    /**
     * In seconds. It is the start delay of the check loop, the base of every new countdown and the
     * upper bound of the extra-ball delays.
     */
    public static final float BUFF_BALL_APPEND_TIME = 5;

    /**
     * Countdown to the next append. The initializer picks a whole number from 12 to 24, and
     * beginRandomRoadBuff overwrites it.
     */
    private float buffAppendDelayTime = MathUtils.random(12, 24);

    final InGameData ingameData;


    public RollBallBuffHelper(LayerGame layerGame, GameData gameData)
    {
        super(layerGame, gameData);
        ingameData = gameData.ingameData;
    }

    //添加下一个buff锁球延时
    private float appendNextBuff(final Engine[] engineArray)
    {
        // The delay is returned so the caller can base the next countdown on it. The callback runs
        // later on the game timer, so the ball count is read at that time, not now.
        float time = RandomUtil.rand(0f, BUFF_BALL_APPEND_TIME);
        layerGame.helperTimer().gameTimeDelay(time, new CallAction()
        {
            @Override
            public void call()
            {
                int specialBallNum = engineArray[0].getBallArraySize();
                if (engineArray.length >= 2)
                    specialBallNum += engineArray[1].getBallArraySize();

                // An extra ball is made only when both paths together hold at least 10 balls: 6 +
                // 3 = 9 skips it. makeSpecialBall still applies its own limit of three buff balls.
                if (specialBallNum >= 10)
                    makeSpecialBall(engineArray);
            }
        });
        return time;
    }

    private void effectBallBuffAppend()
    {

        Engine[] engine = layerGame.helperElement().getEngine();
        makeSpecialBall(engine);
        // A roll below 10 schedules two extra balls and keeps the longer of their delays, a roll
        // below 50 schedules one, and any other roll schedules none.
        int randInt = RandomUtil.randInt(100);
        float appendTime = 0;
        if (randInt < 50)
        {
            appendTime = appendNextBuff(engine);

            if (randInt < 10)
            {
                float appendTime2 = appendNextBuff(engine);

                if (appendTime2 > appendTime)
                    appendTime = appendTime2;

            }
        }

        // With an extra delay of 3.2 this gives 8.2 before the random addition below, so the next
        // round always comes after any pending extra ball has fired.
        buffAppendDelayTime = BUFF_BALL_APPEND_TIME + appendTime;

        int randCentNear, randCentMid;
        // With two paths the short range is favoured: a roll below 60 adds 2–5 s and below 100
        // adds 8–12 s. On one path, below 20 adds 2–5 s, below 80 adds 8–12 s, and the rest adds
        // 12–16 s.
        if (engine.length > 1)
        {
            randCentNear = 60;
            randCentMid = 100;
        }
        else
        {
            randCentNear = 20;
            randCentMid = 80;
        }

        int percent = RandomUtil.randInt(100);
        if (percent < randCentNear)
            buffAppendDelayTime += RandomUtil.rand(2f, 5f);
        else if (percent < randCentMid)
            buffAppendDelayTime += RandomUtil.rand(8f, 12f);
        else
            buffAppendDelayTime += RandomUtil.rand(12f, 16f);
    }


    /**
     * Counts the balls on one path whose buff is anything other than NOMARL.
     */
    private int getSpecialBallNum(Engine engine)
    {
        Array<RollBall> ballArray = engine.getBallArray();
        int count = 0;

        for (int i = 0; i < ballArray.size; i++)
        {
            RollBall ball = ballArray.get(i);
            if (ball.getBallBuff() != RollBallBuffType.NOMARL)
                count++;
        }
        return count;
    }

    //随机制造出一个特殊球
    private void makeSpecialBall(final Engine[] engines)
    {
        int specialBallNum = 0;
        specialBallNum += getSpecialBallNum(engines[0]);

        if (engines.length >= 2)
        {
            specialBallNum += getSpecialBallNum(engines[1]);
        }

        if (specialBallNum >= 3)
            return;

        // MathUtils.random(int) is inclusive, so this picks index 0 or 1 when there are two
        // engines and always 0 when there is one. The 5 becomes the ball's in-effect time.
        int pathIndex = MathUtils.random(engines.length - 1);
        randomSpecialBall(engines[pathIndex], 5);
    }

    /**
     * Draws a buff type index for the given level and redraws when any ball on the path already
     * has that type, so new buffs tend to differ from those present. After 100 collisions it
     * returns the last draw. An empty array returns -1 without drawing.
     */
    private int randomBallType(Array<RollBall> ballArray, int level)
    {
        int reRandomCount = 0;
        int buffTypeIndex = -1;
        nextType:
        while (ballArray.size > 0)
        {
            //先随机得到一种buff球type
            buffTypeIndex = RollBallBuffType.getRandInt(level);
            for (int i = 0; i < ballArray.size; i++)
            {
                //如果滚动球中有和此type一样的 再随机一次
                RollBall ball = ballArray.get(i);
                if (ball.getBallBuff() == RollBallBuffType.getRandBallType(buffTypeIndex))
                {
                    if (++reRandomCount >= 100)
                        return buffTypeIndex;
                    continue nextType;
                }
            }
            return buffTypeIndex;
        }
        return buffTypeIndex;
    }


    /**
     * The outer loop only checks that at least one ball may become special; it then makes up to
     * 100 random picks for a NOMARL ball that allows it. MathUtils.random(size) yields 0..size, so
     * the index ranges from -1 to size-1, and -1 is simply a missed try. If every try misses, no
     * ball changes.
     */
    private void randomSpecialBall(Engine engine, float inEffectTime)
    {
        Array<RollBall> ballArray = engine.getBallArray();
        for (int i = 0; i < ballArray.size; i++)
        {
            if (ballArray.get(i).isCanSpecialBall())
            {
                int countCycle = 0;
                while (true)
                {
                    int randInt = MathUtils.random(ballArray.size);
                    int ballIndex = randInt - 1;

                    if (ballArray.size <= 0)
                        return;

                    if (ballIndex >= 0 && ballIndex < ballArray.size)
                    {
                        RollBall ball = ballArray.get(ballIndex);

                        if (ball.getBallBuff() == RollBallBuffType.NOMARL && ball.isCanSpecialBall())
                        {
                            int ballTypeIndex = randomBallType(ballArray, GameM.gameFailedCount());
                            RollBallBuffType buffType = RollBallBuffType.getRandBallType(ballTypeIndex);
                            ball.setBallTypeValue(buffType);
                            ball.setInEffectTime(inEffectTime);
                            break;
                        }
                    }
                    if (++countCycle >= 100)
                        break;
                }
                return;
            }
        }
    }

    //开始随机生成 道路上的球的buff
    public void beginRandomRoadBuff()
    {
        // The first countdown falls in one of two ranges, either 5–10 s or 12–15 s.
        if (RandomUtil.randInt(2) == 1)
            buffAppendDelayTime = RandomUtil.rand(5f, 10f);
        else
            buffAppendDelayTime = RandomUtil.rand(12f, 15f);


        // The loop passes its fixed 0.2 step as the elapsed time and does not measure the real
        // time between ticks.
        layerGame.helperTimer().gameTimerAppendSingletonAction(
                Actions.delay(BUFF_BALL_APPEND_TIME,
                        new TimeLoopAction(0.2f)
                        {
                            @Override
                            public void loopCall()
                            {
                                updateCheckRoadBuffBall(0.2f);
                            }
                        }
                )
        );
    }


    public void buffTimeUpdateCheck(float deltaTime)
    {
        buffAppendDelayTime -= deltaTime;
        if (buffAppendDelayTime <= 0)
            effectBallBuffAppend();
    }

    public void debugCreateRoadBuff()
    {
        // A zero countdown makes the next loop tick append a ball, unless ball pushing is paused
        // or shooting is blocked.
        buffAppendDelayTime = 0;
    }

    public void updateCheckRoadBuffBall(float deltaTime)
    {
        // These early returns freeze the countdown; they do not reset it.
        if (ingameData.isPausePushBallMove()) return;
        if (!ingameData.isCanShoot()) return;
        buffTimeUpdateCheck(deltaTime);
    }
}
